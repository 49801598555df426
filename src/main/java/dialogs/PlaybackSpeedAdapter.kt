package dialogs

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The playback speed choices of the speed dialog's grid. Each item view is tagged with its speed,
 * which the dialog's click listener reads; the current speed is shown in bold.
 */
class PlaybackSpeedAdapter(
    private val context: Context,
    private val currentSelection: Float,
) : BaseAdapter() {

    private val speeds = listOf(0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

    override fun getCount(): Int = speeds.size

    override fun getItem(position: Int): Float = speeds[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        val speed = speeds[position]
        view.text = "${speed}X"
        view.tag = speed
        view.setTypeface(null, if (speed == currentSelection) Typeface.BOLD else Typeface.NORMAL)
        return view
    }
}
