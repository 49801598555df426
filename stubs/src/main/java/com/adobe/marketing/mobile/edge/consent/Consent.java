// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile.edge.consent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Keeps the last consents given. */
public final class Consent {
    public static final Class<?> EXTENSION = Consent.class;

    private static Map<String, Object> consents = Collections.emptyMap();

    private Consent() {
    }

    public static synchronized void update(Map<String, Object> newConsents) {
        consents = Collections.unmodifiableMap(new HashMap<>(newConsents));
    }

    public static synchronized Map<String, Object> getConsents() {
        return consents;
    }
}
