package app.ui2

import paywall2.PaywallState

// Shared state, kept outside of any view so it survives recreation.
var playerState: PaywallState? = null
