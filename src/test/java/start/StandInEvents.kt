package start

import org.json.JSONObject
import java.net.URL

/** What the stand-in backend recorded on one channel (analytics and ad events), oldest first. */
object StandInEvents {
    fun of(port: Int, channel: String): List<JSONObject> {
        val events = JSONObject(URL("http://127.0.0.1:$port/analytics/events?channel=$channel").readText()).getJSONArray("events")
        return (0 until events.length()).map { events.getJSONObject(it) }
    }

    /** Lets the app run (main looper and real time) until [done] holds or the time is up. */
    fun await(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // The network stays up: callbacks registered meanwhile (work constraints) hear of it.
            AppDriver.online()
            AppDriver.settle(250)
            if (done()) return true
        }
        return done()
    }
}
