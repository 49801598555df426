/*
 * Base class that gives subclasses leveled logging and access to the shared services of one
 * Component. Each debug, verbose, info, warn and error overload passes an Android log level and up
 * to three parameters to log. When the tag allows that level, log prints a line built by
 * formatMessage; for warnings and errors it also hands the raw message and parameters to the
 * component's diagnostics. The getters all read the component given at construction.
 */
package app.tagmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.Analytics;
import app.analytics.Storage;
import app.common.Validation;
import app.util.TaskExecutor;

/**
 * Logging utilities.
 *
 */
public class ContainerLogger {
    /**
     * Never null, because the constructor checks it; every getter below reads through
     * getComponent.
     */
    private final Component component;

    protected ContainerLogger(Component component) {
        Validation.checkNotNull(component);
        this.component = component;
    }

    /**
     * Null becomes the empty string, which formatMessage then drops along with its separator.
     */
    private final static String toLogString(Object object) {
        if (object == null) {
            return "";
        } else if (object instanceof String) {
            return (String) object;
        } else if (object instanceof Boolean) {
            return object == Boolean.TRUE ? "true" : "false";
        } else if (object instanceof Throwable) {
            return ((Throwable) object).toString();
        }
        return object.toString();
    }

    /**
     * The separator after the message is ": " and between parameters is ", ", and empty parts are
     * skipped. For example, ("Loaded", "a", null, 3) gives "Loaded: a, 3", and (null, "a", "b",
     * null) gives "a, b", because an empty message leaves no leading separator.
     */
    protected static String formatMessage(String message, Object param1, Object param2,
        Object param3) {
        if (message == null) {
            message = "";
        }
        String p1 = toLogString(param1);
        String p2 = toLogString(param2);
        String p3 = toLogString(param3);
        StringBuilder logMessageBuilder = new StringBuilder();
        String separator = "";
        if (!TextUtils.isEmpty(message)) {
            logMessageBuilder.append(message);
            separator = ": ";
        }
        if (!TextUtils.isEmpty(p1)) {
            logMessageBuilder.append(separator).append(p1);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(p2)) {
            logMessageBuilder.append(separator).append(p2);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(p3)) {
            logMessageBuilder.append(separator).append(p3);
        }
        return logMessageBuilder.toString();
    }

    /**
     * The numeric levels match android.util.Log: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR.
     */
    public final void debug(String message) {
        log(3, message, null, null, null);
    }

    public final void debug(String message, Object param1) {
        log(3, message, param1, null, null);
    }

    public final void debug(String message, Object param1, Object param2) {
        log(3, message, param1, param2, null);
    }

    public final void debug(String message, Object param1, Object param2, Object param3) {
        log(3, message, param1, param2, param3);
    }

    /**
     * @return true if verbose logging is enabled.
     */
    public static boolean isLoggable() {
        // Checks the VERBOSE level against the configured tag name, the same tag that log prints
        // under.
        return Log.isLoggable(Config.tagName.get(), Log.VERBOSE);
    }

    public final void verbose(String message) {
        log(2, message, null, null, null);
    }

    public final void verbose(String message, Object param1) {
        log(2, message, param1, null, null);
    }

    public final void verbose(String message, Object param1, Object param2) {
        log(2, message, param1, param2, null);
    }

    public final void info(String message) {
        log(4, message, null, null, null);
    }

    public final void info(String message, Object param1) {
        log(4, message, param1, null, null);
    }

    public final void warn(String message) {
        log(5, message, null, null, null);
    }

    public final void warn(String message, Object param1) {
        log(5, message, param1, null, null);
    }

    public final void warn(String message, Object param1, Object param2) {
        log(5, message, param1, param2, null);
    }

    public final void warn(String message, Object param1, Object param2, Object param3) {
        log(5, message, param1, param2, param3);
    }

    public final void error(String message) {
        log(6, message, null, null, null);
    }

    public final void error(String message, Object param1) {
        log(6, message, param1, null, null);
    }

    public final void error(String message, Object param1, Object param2) {
        log(6, message, param1, param2, null);
    }

    /**
     * Printing is gated by Log.isLoggable for the configured tag. Reporting to diagnostics is not
     * gated that way, so it happens even when nothing is printed.
     */
    private final void log(int level, String message, Object param1, Object param2, Object param3) {
        Component c = getComponent();
        ErrorReporter diagnostics = c != null ? c.diagnostics() : null;
        String tagName = Config.tagName.get();
        if (diagnostics != null) {
            if (Log.isLoggable(tagName, level)) {
                Log.println(level, tagName, formatMessage(message, param1, param2, param3));
            }
            // Only warn (5) and error (6) calls are reported; info (4) and lower reach the
            // platform log at most.
            if (level >= Log.WARN) {
                diagnostics.report(level, message, param1, param2, param3);
            }
        } else {
            if (Log.isLoggable(tagName, level)) {
                Log.println(level, tagName, formatMessage(message, param1, param2, param3));
            }
        }
    }

    /**
     * These accessors do no caching; each call asks the component again.
     */
    public final EventLogger getEventLogger() {
        return getComponent().eventLogger();
    }

    public final Settings getSettings() {
        return getComponent().settings();
    }

    protected final TaskExecutor getExecutor() {
        return getComponent().executor();
    }

    public final ErrorReporter getErrorReporter() {
        return getComponent().errorReporter();
    }

    public final Component getComponent() {
        return component;
    }

    protected final Limits getLimits() {
        return getComponent().limits();
    }

    protected final Storage getStorage() {
        return getComponent().storage();
    }

    public final Analytics getAnalytics() {
        return getComponent().analytics();
    }

    protected final Context getContext() {
        return getComponent().context();
    }

    public final Registry getRegistry() {
        return getComponent().registry();
    }

    protected final Preferences getPreferences() {
        return getComponent().preferences();
    }

    protected final RuleStore getRuleStore() {
        return getComponent().ruleStore();
    }

    protected final BundleStore getBundleStore() {
        return getComponent().bundleStore();
    }

    public final Dispatcher getDispatcher() {
        return getComponent().dispatcher();
    }

    protected final Messenger getMessenger() {
        return getComponent().messenger();
    }
}
