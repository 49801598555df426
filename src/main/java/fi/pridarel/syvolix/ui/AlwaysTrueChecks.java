/*
 * Exposes a check whose isEnabled method returns true on every call.
 */
package fi.pridarel.syvolix.ui;

public final class AlwaysTrueChecks {
    public static boolean isEnabled() {
        return true;
    }
}
