/*
 * Returns half the given value; for example, 40f becomes 20f.
 */
package app.episode

val HalfScale = { it: Float -> it.times(0.5f) }
