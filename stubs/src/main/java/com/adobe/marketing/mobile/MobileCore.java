// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class MobileCore {
    private static Application application;
    private static LoggingMode logLevel;
    private static String appId;
    private static final List<Class<?>> extensions = new ArrayList<>();

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /** Registers the extensions and answers with the list of registered extensions. */
    public static void registerExtensions(List<Class<?>> list, AdobeCallback<Object> completionCallback) {
        List<Class<?>> registered;
        synchronized (extensions) {
            for (Class<?> extension : list) {
                if (!extensions.contains(extension)) {
                    extensions.add(extension);
                }
            }
            registered = new ArrayList<>(extensions);
        }
        if (completionCallback != null) {
            completionCallback.call(registered);
        }
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }
}
