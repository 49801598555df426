/*
 * Returns a new StateObject on each createState call.
 */
package app.text

internal object StateFactory {
  fun createState(): StateObject = StateObject()
}
