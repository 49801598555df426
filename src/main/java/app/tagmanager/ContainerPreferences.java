/*
 * Reads the tag manager's container id and opt-out flag from a private shared preferences file.
 */
package app.tagmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored container id and opt-out flag.
 */
final class ContainerPreferences {
    private static final String FILE = "tagmanager_container";
    private static final String KEY_CONTAINER_ID = "container_id";
    private static final String KEY_OPTED_OUT = "opted_out";

    private final SharedPreferences preferences;

    private ContainerPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    static ContainerPreferences create(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return new ContainerPreferences(context.getSharedPreferences(FILE, Context.MODE_PRIVATE));
    }

    /** Null until a container id has been stored. */
    String getContainerId() {
        return preferences.getString(KEY_CONTAINER_ID, null);
    }

    /**
     * A missing key reads as false, so the user counts as not opted out until the flag is stored.
     */
    boolean isOptedOut() {
        return preferences.getBoolean(KEY_OPTED_OUT, false);
    }
}
