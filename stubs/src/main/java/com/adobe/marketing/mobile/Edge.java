// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps every sent event; with no Edge network the response carries no handles. */
public final class Edge {
    public static final Class<?> EXTENSION = Edge.class;

    private static final List<ExperienceEvent> sentEvents = new ArrayList<>();

    private Edge() {
    }

    public static void sendEvent(ExperienceEvent experienceEvent, EdgeCallback callback) {
        synchronized (sentEvents) {
            sentEvents.add(experienceEvent);
        }
        if (callback != null) {
            callback.onComplete(Collections.<EdgeEventHandle>emptyList());
        }
    }

    public static List<ExperienceEvent> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }
}
