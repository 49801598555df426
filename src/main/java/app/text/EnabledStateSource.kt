/*
 * Contract for supplying an enabled flag as a Compose State.
 */
package app.text

import androidx.compose.runtime.State

internal interface EnabledStateSource {
  fun observeEnabled(): State<Boolean>
}
