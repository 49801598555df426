package fi.pridarel.syvolix.ui;

import app.core.ActivityEventListener;

import auth2.AuthenticationHelperHolder;

import app.podcast.ClientConfig;

/**
 * Go by the assigned field, not the method name: setStore sets screenTracker, and setTracker
 * sets reAuthenticationProvider.
 */
public final class FragmentSetters {
    public static void setPreferences(SyvolixFragment fragment, ClientConfig clientConfig) {
        fragment.pridarelEnv = clientConfig;
    }

    public static void setTracker(SyvolixFragment fragment, AuthenticationHelperHolder reAuthenticationProvider) {
        fragment.reAuthenticationProvider = reAuthenticationProvider;
    }

    public static void setStore(SyvolixFragment fragment, ActivityEventListener screenTracker) {
        fragment.screenTracker = screenTracker;
    }
}
