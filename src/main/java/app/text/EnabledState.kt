package app.text

import a0.A1_2

internal object EnabledState : EnabledStateSource {
  /**
   * Every observeEnabled call is forwarded to this source.
   */
  private var delegate: EnabledStateSource = DefaultEnabledStateSource()

  override fun observeEnabled(): A1_2<Boolean> = delegate.observeEnabled()
}
