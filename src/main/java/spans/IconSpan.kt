package spans

import android.content.Context
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * Draws an icon in place of the text it spans, aligned to the text baseline.
 */
class IconSpan(context: Context, @DrawableRes icon: Int) : ImageSpan(context, icon, ALIGN_BASELINE)
