/*
 * Toolbar that inflates its own layout and shows either a custom title text or a logo instead of
 * the built-in title. Both setTitle overrides clear the base title and make exactly one of the two
 * views visible; setDebugMode puts the same click handler on both.
 */
package fi.pridarel.syvolix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import fi.pridarel.syvolix.R

class CenteredTitleToolbar : Toolbar {

    private val titleText: AppCompatTextView
    private val logoView: AppCompatImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_toolbar, this)
        titleText = findViewById(R.id.title)
        logoView = findViewById(R.id.logo)

        // Zero insets keep the inflated layout from being shifted by a navigation icon or action
        // items.
        contentInsetStartWithNavigation = 0
        contentInsetEndWithActions = 0
    }

    fun setDebugMode(onClick: () -> Unit) {
        val debugViews = listOf<View>(
            titleText,
            logoView
        )
        debugViews.forEach {
            it.setOnClickListener { onClick() }
        }
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(null)
        titleText.text = context.getString(titleId)
        titleText.visibility = View.VISIBLE
        logoView.visibility = HIDDEN_VISIBILITY
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(null)
        // Only a title equal to "show_logo" shows the logo; any other value, null included, is
        // shown as text.
        val showLogo = title == "show_logo"
        logoView.visibility = if (showLogo) View.VISIBLE else HIDDEN_VISIBILITY
        titleText.visibility = if (showLogo) HIDDEN_VISIBILITY else View.VISIBLE
        titleText.text = if (showLogo) null else title
    }

    companion object {
        const val HIDDEN_VISIBILITY = View.GONE
    }
}
