package focus

import I0.a_2
import androidx.compose.ui.focus.FocusTargetNode
import c0.b_2
import focus.p_2
import v.P_2
import v.Q_2

public class FocusTransactionManager {
    private val uncommittedStates = Q_2.b<FocusTargetNode, p_2>()
    private val callbacks = b_2<Function0<Unit>>(arrayOfNulls(16), 0)
    private var pending = false

    private fun setPending() {
        pending = true
    }

    private fun dispatchCallbacks() {
        val vector = callbacks
        val size = vector.u()
        if (size > 0) {
            val items = vector.q()
            var i = 0
            do {
                (items[i] as Function0<Unit>).invoke()
                i++
            } while (i < size)
        }
        // Callbacks run before the uncommitted states are cleared, so they can still read them
        // through getUncommittedState.
        callbacks.j()
        uncommittedStates.i()
        pending = false
    }

    fun getUncommittedState(focusTargetNode: FocusTargetNode): p_2? {
        return uncommittedStates.c(focusTargetNode)
    }

    private fun discardUncommitted() {
        // Walks the map's metadata groups and calls y2() on the key of every occupied slot.
        val map: P_2<FocusTargetNode, p_2> = uncommittedStates
        val keys = map.b
        val metadata = map.a
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Gives 8 slots per group except 7 when i equals lastIndex; e.g. lastIndex 2:
                    // i 0 gives 8, i 2 gives 7.
                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until count) {
                        // A metadata byte below 0x80 marks an occupied slot, so y2() runs only for
                        // stored keys.
                        if ((slot and 0xffL) < 0x80L) {
                            (keys[(i shl 3) + j] as FocusTargetNode).y2()
                        }
                        slot = slot shr 8
                    }
                    // A short group is the last one, so the scan stops there.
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
        // States are cleared only after every stored node has had y2() called.
        uncommittedStates.i()
        pending = false
    }


    fun setUncommittedState(focusTargetNode: FocusTargetNode, focusState: p_2?) {
        // A null state is never stored; it goes to a_2.c with the message instead.
        if (focusState != null) {
            uncommittedStates.r(focusTargetNode, focusState)
        } else {
            a_2.c("requires a non-null focus state")
        }

    }
}
