/*
 * Two directions for skipping: forward to next, back to previous.
 */
package fi.pridarel.syvolix.player

enum class SkipDirection {
    NEXT, PREVIOUS
}
