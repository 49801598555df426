package app.consent3

/**
 * The consent platform reported an error.
 */
data class CmpError(val error: Throwable) : ConsentState()
