package fi.pridarel.syvolix.ui

import android.app.Application
import android.os.Bundle
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The argument types of the category and episode list routes: a target and parameters carried as
 * JSON in the route and kept in the page's arguments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppNavigatorNavTypesTest {

    @Test
    fun targetIsReadFromTheRouteAndKeptUnderItsKey() {
        val target = AppNavigator.ItemTargetNavType.parseValue("""{"type":"PODCAST_CATEGORY","value":"tiede"}""")
        assertEquals(ItemTarget(ItemType.PODCAST_CATEGORY, "tiede"), target)

        val bundle = Bundle()
        AppNavigator.ItemTargetNavType.put(bundle, "target", target)
        assertEquals(target, AppNavigator.ItemTargetNavType.get(bundle, "target"))
    }

    @Test
    fun paramsAreReadFromTheRouteAndAbsentOnesKeptEmpty() {
        assertEquals(mapOf("limit" to "20"), AppNavigator.MapNavType.parseValue("""{"limit":"20"}"""))
        // A malformed value gives no parameters instead of failing the navigation.
        assertNull(AppNavigator.MapNavType.parseValue("{limit"))

        val bundle = Bundle()
        AppNavigator.MapNavType.put(bundle, "params", null)
        assertEquals(emptyMap<String, String>(), AppNavigator.MapNavType.get(bundle, "params"))
    }
}
