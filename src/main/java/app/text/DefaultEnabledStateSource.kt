package app.text

import androidx.compose.runtime.State
import androidx.emoji2.text.EmojiCompat

/**
 * Enabled once the emoji font has loaded; while EmojiCompat is not set up, or its font is not
 * loaded, the state is the shared false value.
 */
internal class DefaultEnabledStateSource : EnabledStateSource {
  override fun observeEnabled(): State<Boolean> =
    if (EmojiCompat.isConfigured() && EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
      BooleanValue(true)
    } else {
      FalseHolder.instance
    }
}
