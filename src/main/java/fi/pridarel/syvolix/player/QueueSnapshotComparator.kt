/*
 * Two queue snapshots match only when their item lists are equal and their indices are the same.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem

internal val isSameQueue: (Pair<List<MediaItem>, Int>, Pair<List<MediaItem>, Int>) -> Boolean =
    { oldPair: Pair<List<MediaItem>, Int>, newPair: Pair<List<MediaItem>, Int> ->
        oldPair.first == newPair.first && oldPair.second == newPair.second
    }
