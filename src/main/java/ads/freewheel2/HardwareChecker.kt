/*
 * Holds one signal, shared through the single instance, that ad code posts booleans to and other
 * code collects.
 */
package ads.freewheel2

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Carries the signal that an ad slot without ads has been played.
 */
class HardwareChecker private constructor() {

    class Signal {
        /**
         * No replay and one buffer slot: tryEmit never suspends, a value posted with no collector
         * is lost, and one posted while the slot is still full is dropped.
         */
        private val values = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
        val flow: SharedFlow<Boolean> = values.asSharedFlow()

        fun post(value: Boolean) {
            values.tryEmit(value)
        }
    }

    private val emptySlot = Signal()

    fun emptySlotSignal(): Signal = emptySlot

    companion object {
        val instance = HardwareChecker()
    }
}
