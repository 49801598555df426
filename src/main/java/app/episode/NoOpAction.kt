/*
 * An empty lambda that does nothing when it is invoked.
 */
package app.episode

val NoOpAction = { }
