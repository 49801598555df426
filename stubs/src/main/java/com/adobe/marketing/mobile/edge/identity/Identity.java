// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile.edge.identity;

import com.adobe.marketing.mobile.AdobeCallback;

import java.util.UUID;

/**
 * Holds the identities in memory. The Experience Cloud ID is made here once per process, as no
 * identity service is reachable.
 */
public final class Identity {
    public static final Class<?> EXTENSION = Identity.class;

    private static final IdentityMap identities = new IdentityMap();
    private static String experienceCloudId;

    private Identity() {
    }

    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        String ecid;
        synchronized (Identity.class) {
            if (experienceCloudId == null) {
                experienceCloudId = UUID.randomUUID().toString();
            }
            ecid = experienceCloudId;
        }
        callback.call(ecid);
    }

    public static void getIdentities(AdobeCallback<IdentityMap> callback) {
        IdentityMap copy = new IdentityMap();
        synchronized (identities) {
            for (String namespace : identities.getNamespaces()) {
                for (IdentityItem item : identities.getIdentityItemsForNamespace(namespace)) {
                    copy.addItem(item, namespace);
                }
            }
        }
        callback.call(copy);
    }

    public static void updateIdentities(IdentityMap map) {
        synchronized (identities) {
            for (String namespace : map.getNamespaces()) {
                for (IdentityItem item : map.getIdentityItemsForNamespace(namespace)) {
                    identities.addItem(item, namespace);
                }
            }
        }
    }

    public static void removeIdentity(IdentityItem item, String namespace) {
        synchronized (identities) {
            identities.removeItem(item, namespace);
        }
    }
}
