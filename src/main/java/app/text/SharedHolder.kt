package app.text

import Cg.F_2
import Cg.a0_2

internal object SharedHolder {
  /**
   * Created once on first access of this object; every caller shares the same instance.
   */
  val instance: F_2 = a0_2.c()
}
