package fi.pridarel.syvolix.player

internal class PlayedTimeLogger : suspend (Long) -> Unit {

    override suspend fun invoke(long: Long) {
        // Only the event is logged; the played time value is ignored.
        Eh.a_2.a.a("Content played time updated")
    }
}
