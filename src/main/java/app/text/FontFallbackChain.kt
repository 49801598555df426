package app.text

import a0.A1_2
import android.graphics.Typeface

private class FontFallbackChain(
  resolveResult: A1_2<out Any>,
  private val next: FontFallbackChain?
) {
  @Suppress("UNCHECKED_CAST")
  private val resolveResult: A1_2<Any> = resolveResult as A1_2<Any>
  private val value: Any?

  val typeface: Typeface
    get() = value as Typeface

  // True when this entry's value, or that of any later entry, no longer is the captured instance
  val isResolved: Boolean
    get() {
      return if (this.resolveResult.value !== value) {
        true
      } else {
        val nextChain: FontFallbackChain? = next
        if (nextChain != null && nextChain.isResolved) true
        else false
      }
    }

  init {
    // Captured once here; isResolved later compares the current value against it by identity.
    value = this.resolveResult.value
  }
}
