/*
 * Buffers focus states per FocusTargetNode until a batch is finished. setUncommittedState stores a
 * state and getUncommittedState reads it back. Two private paths end a batch: dispatchCallbacks
 * runs the queued callbacks in order, while discardUncommitted commits the focus state of each
 * buffered node. Both paths clear the map and reset pending.
 */
package focus

import androidx.compose.ui.internal.throwIllegalStateException
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.focus.FocusStateImpl
import androidx.collection.MutableScatterMap
import androidx.collection.mutableScatterMapOf

public class FocusTransactionManager {
    /**
     * Holds one entry per node, and setting a node again replaces its earlier state.
     */
    private val uncommittedStates = mutableScatterMapOf<FocusTargetNode, FocusStateImpl>()
    /**
     * Starts with room for 16 callbacks and a size of 0.
     */
    private val callbacks = MutableVector<Function0<Unit>>(arrayOfNulls(16), 0)
    /**
     * Both batch-ending paths reset this flag to false.
     */
    private var pending = false

    private fun setPending() {
        pending = true
    }

    private fun dispatchCallbacks() {
        // Reads the backing array directly, but only up to size, since array slots past size are
        // not live items.
        val vector = callbacks
        val size = vector.size
        if (size > 0) {
            val items = vector.content
            var i = 0
            do {
                (items[i] as Function0<Unit>).invoke()
                i++
            } while (i < size)
        }
        // Each callback runs once per dispatch and is then dropped, together with every buffered
        // state.
        callbacks.clear()
        uncommittedStates.clear()
        pending = false
    }

    /**
     * Returns null for a node that has no buffered state.
     */
    fun getUncommittedState(focusTargetNode: FocusTargetNode): FocusStateImpl? {
        return uncommittedStates.get(focusTargetNode)
    }

    private fun discardUncommitted() {
        // Walks the map's metadata groups and calls y2() on the key of every occupied slot.
        val map: MutableScatterMap<FocusTargetNode, FocusStateImpl> = uncommittedStates
        val keys = map.keys
        val metadata = map.metadata
        // If the metadata array holds fewer than two entries, lastIndex is negative and the walk
        // is skipped.
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Gives 8 slots for every group before the last and 7 for the last. With
                    // lastIndex = 1, i = 0 yields 8 and i = 1 yields 7.
                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until count) {
                        // Only a low byte below 0x80 marks a slot whose key is committed, and the
                        // shift by 8 moves to the next slot's byte.
                        if ((slot and 0xffL) < 0x80L) {
                            (keys[(i shl 3) + j] as FocusTargetNode).commitFocusState()
                        }
                        slot = slot shr 8
                    }
                    // A group shorter than 8 can only be the last one, so the walk ends there.
                    if (count != 8) {
                        break
                    }
                }
                if (i == lastIndex) {
                    break
                }
                i++
            }
        }
        // After the commit the map is emptied, so getUncommittedState returns null for every node.
        uncommittedStates.clear()
        pending = false
    }


    fun setUncommittedState(focusTargetNode: FocusTargetNode, focusState: FocusStateImpl?) {
        // A null state is never stored; it goes to throwIllegalStateException with the message instead.
        if (focusState != null) {
            uncommittedStates.set(focusTargetNode, focusState)
        } else {
            throwIllegalStateException("requires a non-null focus state")
        }

    }
}
