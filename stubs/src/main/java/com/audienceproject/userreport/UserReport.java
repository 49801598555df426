// Stand-in for the UserReport SDK (com.audienceproject.userreport), which no served package provides.
// No survey service is reachable here: the stand-in only keeps its settings and shows nothing.
package com.audienceproject.userreport;

import android.content.Context;

public final class UserReport {
    private final String publisherId;
    private final String mediaId;
    private final boolean disabled;
    private boolean autoTracking = true;
    private boolean destroyed;

    private UserReport(String publisherId, String mediaId, boolean disabled) {
        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.disabled = disabled;
    }

    public static UserReport configure(Context context, String publisherId, String mediaId, boolean disabled) {
        return new UserReport(publisherId, mediaId, disabled);
    }

    public void setAutoTracking(boolean enabled) {
        autoTracking = enabled;
    }

    public void destroy() {
        destroyed = true;
    }
}
