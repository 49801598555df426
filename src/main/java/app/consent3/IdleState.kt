/*
 * Stateless singleton ConsentState for the idle case, equal only to itself.
 */
package app.consent3

internal object IdleState : ConsentState()
