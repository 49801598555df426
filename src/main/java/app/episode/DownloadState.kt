/*
 * Download lifecycle of an episode; any value except NOT_DOWNLOADED makes isDownloaded true.
 */
package app.episode

enum class DownloadState {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED,
    ERROR
}
