/*
 * One shared BooleanValue whose value is always false.
 */
package app.text

internal object FalseHolder {
  val instance: BooleanValue = BooleanValue(false)
}
