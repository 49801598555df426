package app.text

import androidx.compose.runtime.State
import android.graphics.Typeface

private class FontFallbackChain(
  resolveResult: State<out Any>,
  private val next: FontFallbackChain?
) {
  @Suppress("UNCHECKED_CAST")
  private val resolveResult: State<Any> = resolveResult as State<Any>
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
