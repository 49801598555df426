/*
 * Stateless singleton ConsentState for the error case, equal only to itself.
 */
package app.consent3

internal object ErrorState : ConsentState()
