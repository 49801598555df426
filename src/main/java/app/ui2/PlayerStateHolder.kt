package app.ui2

import paywall2.PaywallState

/**
 * The paywall state the player sheet last showed, read back when the sheet is expanded to report
 * the paywall view; null when none is kept.
 */
object PlayerStateHolder {
    private var state: PaywallState? = null

    fun set(state: PaywallState?) {
        this.state = state
    }

    fun get(): PaywallState? = state
}
