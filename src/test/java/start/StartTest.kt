package start

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The application starts from the manifest and SyvolixActivity, started by the launcher intent,
 * shows the start tab (podcasts) with the rows of the stand-in backend's front page (page 5500), whose
 * featured series opens its page. The cards and the series' cover show the stand-in's images, drawn as
 * a device draws its frames.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class StartTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun startTabShowsRowsFromTheStandIn() {
        AppDriver.drawFrames = true
        val intent = AppDriver.startIntent(null)
        assertEquals(SyvolixActivity::class.java.name, intent.component?.className)

        val activity = AppDriver.launch(intent).get()
        AppDriver.settle(5000)

        assertTrue(activity is SyvolixActivity)
        val texts = AppDriver.texts(activity)
        // The tab, then rows of the stand-in's page 5500: a text block, a carousel and a series of the
        // featured carousel.
        for (expected in listOf("Podcasts", "Tervetuloa", "Uusimmat jaksot", "Aamun tiedetunti")) {
            assertTrue("\"$expected\" not shown in $texts", texts.any { expected in it })
        }
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
        // The carousel's cards show the stand-in's images (in colour; the placeholders are grey).
        val carousel = {
            (AppDriver.views(activity.window.decorView).first { it is TextView && it.text == "Uusimmat jaksot" }.parent as View)
                .findViewById<RecyclerView>(fi.pridarel.syvolix.R.id.recycler_view)
        }
        assertTrue(AppDriver.settleUntil(10000) { AppDriver.draw(carousel().getChildAt(0)).let { coloured(it.getPixel(it.width / 2, it.height / 2)) } })

        // The featured series' card opens its page by the series id, with the series' cover.
        assertTrue(AppDriver.click(activity, "Aamun tiedetunti"))
        assertTrue(AppDriver.waitForText(activity, "Sieniverkoston salat"))
        assertTrue(AppDriver.settleUntil(10000) { coloured(AppDriver.colourOf(activity, "Aamun tiedetunti")!!) })

        // Back on the front page, the carousel's list has the height of its cards again (the holder
        // fixes the list's size, so a list that wraps its cards stayed 0 px when they came after it
        // was measured), and below it is the grid's title.
        (activity as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(AppDriver.waitForText(activity, "Uusimmat jaksot"))
        assertTrue(AppDriver.settleUntil(3000) { carousel().height > 0 && carousel().childCount > 0 })
        val page = carousel().parent.parent as RecyclerView
        page.scrollToPosition(page.getChildAdapterPosition(carousel().parent as View) + 1)
        AppDriver.shows(activity, "Kategoriat")
    }

    private fun coloured(pixel: Int) = Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel)
}
