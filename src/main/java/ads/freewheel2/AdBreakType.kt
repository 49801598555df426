/*
 * Ties each kind of ad break to the heartbeat event types that mark its start and its end.
 */
package ads.freewheel2

import analytics.heartbeat.EventType

enum class AdBreakType(
  private val startedEvent: EventType,
  private val endedEvent: EventType
) {
  Preroll(
    EventType.PREROLL_STARTED,
    EventType.PREROLL_ENDED
  ),
  Sponsroll(EventType.SPONSROLL_STARTED, EventType.SPONSROLL_ENDED),
  Midroll(EventType.MIDROLL_STARTED, EventType.MIDROLL_ENDED),
  Postroll(
    EventType.POSTROLL_STARTED,
    EventType.POSTROLL_ENDED
  );
}
