/*
 * Root of the sealed hierarchy of consent states and actions; every subclass must live in this
 * package and module.
 */
package app.consent3

sealed class ConsentState
