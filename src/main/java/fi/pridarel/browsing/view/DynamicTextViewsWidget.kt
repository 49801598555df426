package fi.pridarel.browsing.view

import resources.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.floor
import kotlin.math.max

/**
 * Widget for showing the title and description of the content. Both of the texts dynamically set
 * the max line counts, but first only one line is requested in order to measure the line heights.
 */
class DynamicTextViewsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleTv: TextView
    private lateinit var descriptionTv: TextView

    val descriptionView: TextView
        get() = descriptionTv

    /**
     * Line counts are recomputed only in onMeasure, so a layout pass is requested.
     */
    fun setTexts(title: String, description: String) {
        titleTv.text = title
        descriptionTv.text = description

        invalidate()
        requestLayout()
    }

    /**
     * Both views are bound only after inflation; setTexts or a measure pass before this throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        titleTv = findViewById(R.id.title)
        descriptionTv = findViewById(R.id.description)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Own padding is excluded; child padding is subtracted separately below.
        val availableHeight = measuredHeight - paddingTop - this.paddingBottom

        // Shrink to one line to test the space available
        titleTv.maxLines = 1
        descriptionTv.maxLines = 1

        val textWidth = (measuredWidth - paddingStart - this.paddingEnd)
        titleTv.measure(
            View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        descriptionTv.measure(
            View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Calculate number of lines for both...
        val titleLineHeight = titleTv.lineHeight
        val descLineHeight = descriptionTv.lineHeight

        val titleEstimate = titleTv.measuredHeight - titleTv.paddingTop

        // Integer division drops partial lines; with maxLines 1 this is normally 1.
        val totalTitleLines =
            (titleEstimate - titleTv.paddingBottom) / titleLineHeight

        // Checks whether one title line plus one description line fits, e.g. 40 + 30 > 100 is
        // false.
        if (titleLineHeight * totalTitleLines + descLineHeight > availableHeight) {
            // Regardless of what happens, explicitly use at least one line for the title

            // No description text, so the title gets all the room...
            if (descriptionTv.text.isEmpty()) {
                // For example, a height of 100 with 40 per line gives floor(2.5) = 2 title lines.
                val totalLinesForTitle = floor(availableHeight.toDouble() / titleLineHeight)

                titleTv.maxLines = max(1, totalLinesForTitle.toInt())
                // An empty description gets no lines.
                descriptionTv.maxLines = 0
            } else {
                // Title and description cannot both fit...
                val totalLinesForTitle =
                    floor((availableHeight - descLineHeight).toDouble() / titleLineHeight)

                // One description line is reserved, e.g. (100 - 30) / 40 gives 1 title line.
                titleTv.maxLines = max(1, totalLinesForTitle.toInt())
                descriptionTv.maxLines = 1
            }
        } else {
            titleTv.maxLines = totalTitleLines

            // Measure again to get proper remaining value
            titleTv.measure(
                View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // For example, 100 - 40 = 60 left, and 60 / 30 gives 2 description lines.
            val remainingHeight = availableHeight -
                (titleTv.measuredHeight - titleTv.paddingTop - titleTv.paddingBottom)

            val totalLinesForDesc =
                remainingHeight.toDouble() / descLineHeight

            descriptionTv.maxLines = floor(totalLinesForDesc).toInt()
        }

        // Measure again with new line counts
        titleTv.measure(
            View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        descriptionTv.measure(
            View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }
}
