// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile.edge.identity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Identity items by namespace. */
public final class IdentityMap {
    private final Map<String, List<IdentityItem>> items = new LinkedHashMap<>();

    public void addItem(IdentityItem item, String namespace) {
        List<IdentityItem> list = items.get(namespace);
        if (list == null) {
            list = new ArrayList<>();
            items.put(namespace, list);
        }
        list.remove(item);
        list.add(item);
    }

    public void removeItem(IdentityItem item, String namespace) {
        List<IdentityItem> list = items.get(namespace);
        if (list != null) {
            list.remove(item);
            if (list.isEmpty()) {
                items.remove(namespace);
            }
        }
    }

    public List<IdentityItem> getIdentityItemsForNamespace(String namespace) {
        List<IdentityItem> list = items.get(namespace);
        return list == null ? Collections.<IdentityItem>emptyList() : new ArrayList<>(list);
    }

    public List<String> getNamespaces() {
        return new ArrayList<>(items.keySet());
    }
}
