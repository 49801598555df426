/*
 * Sealed player states: a singleton idle state and an open error state that carries a message.
 */
package fi.pridarel.syvolix.player

sealed class PlayerState {

    object IdleState : PlayerState()

    open class ErrorState(open val message: String) : PlayerState() {
        /**
         * Compares the message exactly and case-sensitively, so any other text gives false.
         */
        fun isDeviceLimitExceeded(): Boolean {
            return message == "number_of_devices_exceeded"
        }
    }
}
