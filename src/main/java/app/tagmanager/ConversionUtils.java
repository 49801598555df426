package app.tagmanager;

import android.net.Uri;

/**
 * Reads entries of a link data state, which is written as URL query parameters ("conv=1&v=2").
 */
final class ConversionUtils {
    private ConversionUtils() {
    }

    /** The entry under key, "" when the state has none, or null without a key. */
    static String convert(String state, String key) {
        if (key == null) {
            return null;
        }
        String value = Uri.parse("?" + state).getQueryParameter(key);
        return value == null ? "" : value;
    }
}
