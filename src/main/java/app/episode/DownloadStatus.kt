package app.episode

import app.offline.OfflineItem

// Maps the item's raw download state code to the UI download state
internal fun OfflineItem.toDownloadStatus(): DownloadState {
  // Codes outside 0–5 also count as DOWNLOADING.
  return when(state) {
    0,
    1,
    2,
    -> DownloadState.DOWNLOADING
    3 -> DownloadState.DOWNLOADED
    4 -> DownloadState.ERROR
    5 -> DownloadState.NOT_DOWNLOADED
    else -> DownloadState.DOWNLOADING
  }
}
