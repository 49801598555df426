// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile;

import java.util.List;
import java.util.Map;

/** A response handle of the Edge network with its payload entries. */
public final class EdgeEventHandle {
    private final List<Map<String, Object>> payload;

    public EdgeEventHandle(List<Map<String, Object>> payload) {
        this.payload = payload;
    }

    public List<Map<String, Object>> getPayload() {
        return payload;
    }
}
