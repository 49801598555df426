package app.tagmanager;

import android.content.Context;

import app.analytics.Analytics;
import app.analytics.Storage;
import app.util.TaskExecutor;

/**
 * Gives the parts of the tag manager to the classes built on ContainerLogger.
 */
public interface Component {
    ErrorReporter diagnostics();

    EventLogger eventLogger();

    Settings settings();

    TaskExecutor executor();

    ErrorReporter errorReporter();

    Limits limits();

    Storage storage();

    Analytics analytics();

    Context context();

    Registry registry();

    Preferences preferences();

    RuleStore ruleStore();

    BundleStore bundleStore();

    Dispatcher dispatcher();

    Messenger messenger();
}
