/*
 * Gives the player service a lazily built Hilt service component and fills its fields once, at the
 * start of onCreate. componentManager() builds a single ServiceComponentManager and
 * generatedComponent() asks it for the component. inject() casts that component to
 * SyvolixPlayerServiceInjector and passes this object as a SyvolixPlayerService, so any concrete
 * subclass must be that type.
 */
package fi.pridarel.syvolix.player;

import androidx.media3.session.MediaLibraryService;

/**
 * Base class for service using Hilt injection.
 */
public abstract class InjectedPlayerService extends MediaLibraryService implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile dagger.hilt.android.internal.managers.ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set before the injector runs, so a later call to inject() returns at once and fields are
     * never injected twice.
     */
    private boolean injected = false;

    InjectedPlayerService() {
    }

    protected dagger.hilt.android.internal.managers.ServiceComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ServiceComponentManager(this);
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final dagger.hilt.android.internal.managers.ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again inside the lock because another thread may have created the
                // manager while this one waited; the volatile field makes that write visible.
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
        if (!injected) {
            injected = true;
            SyvolixPlayerServiceInjector injector = (SyvolixPlayerServiceInjector) generatedComponent();
            injector.inject((SyvolixPlayerService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before MediaLibraryService.onCreate, so the injected fields are already
        // set when the base service starts its own setup.
        inject();
        super.onCreate();
    }
}
