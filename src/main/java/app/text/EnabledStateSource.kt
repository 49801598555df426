package app.text

import a0.A1_2

/**
 * Supplies the observable enabled flag that EnabledState forwards.
 */
internal interface EnabledStateSource {
  fun observeEnabled(): A1_2<Boolean>
}
