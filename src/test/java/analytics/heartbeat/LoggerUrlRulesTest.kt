/*
 * Parses a JSON logger specification with TrackingConfig.parse for the Android client. It then
 * checks two things: the URLs an event builds from its targets and parameters, and how the
 * heartbeat interval section becomes intervals and per-client overrides.
 */
package analytics.heartbeat

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How the logger specification's targets and events become the URLs the app sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerUrlRulesTest {
    /**
     * The spec mixes a "url" target, a "pixel" target and an unknown target. The event's
     * parameters override the target's, and some placeholders have no value.
     */
    private val spec = """
        {"logger": {
          "targets": {
            "t": {"type": "url", "base_url": "https://log.example/c?", "params": {"app": "{appName}", "site": "m.fixed"}},
            "beacon": {"type": "pixel", "base_url": "https://pixel.example/", "params": {}}
          },
          "events": {
            "heartbeat": {
              "targets": ["t", "beacon", "missing"],
              "params": {"t": {"evt": "heartbeat", "app": "{title}", "cls": "{ic}", "left": "{unknown}"}},
              "interval": {"initial_event_timestamps": [5, 10, 20], "default": 60,
                           "overrides": {"audio_podcast": {"syvolix_android": 30, "ruutu_android": 90}}}
            }
          }
        }}
    """.trimIndent()

    /**
     * JUnit makes a new instance for each test, so each test parses the spec once.
     */
    private val config = TrackingConfig.parse(spec, LoggerSchema.LoggerIniSchema, ClientApp.AndroidSyvolix)

    @Test
    fun eventParamsOverrideTargetParamsAndPlaceholdersAreFilledEncoded() {
        // The map supplies placeholder values; as the assertion shows, internal_class fills {ic}.
        val urls = config.events.getValue("heartbeat").buildUrls(
            mapOf("title" to "Ääni & kuva", "appName" to "syvolix", "internal_class" to "podcast"),
            config.targets,
        )

        // Only the target of type "url" gives a URL; unknown targets are skipped.
        assertEquals(1, urls.size)
        val url = urls.single()
        assertEquals("https://log.example/c?", url.substring(0, url.indexOf('?') + 1))
        // The event's "app" ({title}) replaces the target's "app" ({appName}). The title is
        // form-encoded from UTF-8, with spaces as "+" and "&" as %26. "m.fixed" becomes "fixed",
        // and a placeholder without a value stays as written. The set compare ignores parameter
        // order.
        assertEquals(
            setOf("evt=heartbeat", "app=%C3%84%C3%A4ni+%26+kuva", "site=fixed", "cls=podcast", "left={unknown}"),
            url.substringAfter('?').split('&').filter { it.isNotEmpty() }.toSet(),
        )
    }

    @Test
    fun heartbeatTimestampsBecomeIntervalsWithThisClientsOverride() {
        val heartbeat = config.heartBeatSpec

        // Timestamps become gaps from the previous one, starting at 0: 5, 10 and 20 give 5, 5 and
        // 10.
        assertEquals(listOf(5L, 5L, 10L), heartbeat.initialIntervals)
        assertEquals(60L, heartbeat.defaultInterval)
        // Only this client's override survives, 30; the other client's 90 is dropped.
        assertEquals(listOf(30L), heartbeat.overrideDefaults.values.toList())
    }

    @Test
    fun heartbeatIntervalWithoutDefaultOrOverridesFallsBackTo60AndNoOverrides() {
        val heartbeat = TrackingConfig.parse(
            """{"logger": {"targets": {}, "events": {"heartbeat": {"targets": [], "params": {},
               "interval": {"initial_event_timestamps": [5, 10]}}}}}""",
            LoggerSchema.LoggerIniSchema, ClientApp.AndroidSyvolix,
        ).heartBeatSpec

        // The timestamps 5 and 10 give the gaps 5 and 5. Without "default" the interval falls back
        // to 60, and without "overrides" the map is empty.
        assertEquals(listOf(5L, 5L), heartbeat.initialIntervals)
        assertEquals(60L, heartbeat.defaultInterval)
        assertEquals(emptyMap<Any, Long>(), heartbeat.overrideDefaults)
    }
}
