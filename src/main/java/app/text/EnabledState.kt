/*
 * Process-wide enabled-state source that forwards every observeEnabled call to its private
 * delegate.
 */
package app.text

import androidx.compose.runtime.State

internal object EnabledState : EnabledStateSource {
  private var delegate: EnabledStateSource = DefaultEnabledStateSource()

  override fun observeEnabled(): State<Boolean> = delegate.observeEnabled()
}
