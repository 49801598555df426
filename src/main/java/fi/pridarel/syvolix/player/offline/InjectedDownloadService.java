package fi.pridarel.syvolix.player.offline;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import androidx.media3.exoplayer.offline.DownloadService;

import dagger.hilt.internal.UnsafeCasts;

import download.SuplaDownloadServiceInjector;

public abstract class InjectedDownloadService extends DownloadService implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final ServiceComponentManager componentManager() {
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Injects the class.
     */
    protected void inject() {
        // Injection runs at most once per instance, whatever calls it.
        if (!injected) {
            injected = true;
            SuplaDownloadServiceInjector iComponent = (SuplaDownloadServiceInjector) generatedComponent();
            iComponent.inject((SyvolixDownloadService) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Passes the notification id, foreground delay and channel settings unchanged to DownloadService.
     */
    InjectedDownloadService(int notificationId, long foregroundDelay, String channelId, int channelNameResourceId, int channelDescriptionResourceId) {
        super(notificationId, foregroundDelay, channelId, channelNameResourceId, channelDescriptionResourceId);
    }

    @Override
    public void onCreate() {
        // Fields are injected before DownloadService.onCreate runs, so the base setup can already use them.
        inject();
        super.onCreate();
    }
}
