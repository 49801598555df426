package fi.pridarel.syvolix.player.offline;

import Ca.h_2;

import F2.s_2;

import Fa.e_2;

import download.SuplaDownloadServiceInjector;

public abstract class InjectedDownloadService extends s_2 implements Fa.c_2 {
    // Generated component reference.
    private volatile h_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    protected h_2 createComponentManager() {
        return new h_2(this);
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final h_2 getComponentManager() {
        // Double-checked locking on a volatile field: the manager is created once, even when
        // several threads ask at the same time.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object o() {
        return getComponentManager().o();
    }

    /**
     * Injects the class.
     */
    protected void inject() {
        // Injection runs at most once per instance, whatever calls it.
        if (!injected) {
            injected = true;
            SuplaDownloadServiceInjector iComponent = (SuplaDownloadServiceInjector) o();
            iComponent.inject((SyvolixDownloadService) e_2.a(this));
        }
    }

    /**
     * Passes the notification id, foreground delay and channel settings unchanged to s_2.
     */
    InjectedDownloadService(int notificationId, long foregroundDelay, String channelId, int channelNameResourceId, int channelDescriptionResourceId) {
        super(notificationId, foregroundDelay, channelId, channelNameResourceId, channelDescriptionResourceId);
    }

    @Override
    public void onCreate() {
        // Fields are injected before s_2.onCreate runs, so the base setup can already use them.
        inject();
        super.onCreate();
    }
}
