package fi.pridarel.syvolix.player;

import androidx.media3.session.W2_2;

/**
 * Base class for service using Hilt injection.
 */
public abstract class InjectedPlayerService extends W2_2 implements Fa.c_2 {
    // Generated component reference.
    private volatile Ca.h_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectedPlayerService() {
    }

    protected Ca.h_2 createComponentManager() {
        return new Ca.h_2(this);
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final Ca.h_2 getComponentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the second check stops two threads from each creating one.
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
        // This guard limits injection to a single pass per instance.
        if (!injected) {
            injected = true;
            SyvolixPlayerServiceInjector injector = (SyvolixPlayerServiceInjector) o();
            injector.inject((SyvolixPlayerService) Fa.e_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injects before super.onCreate, so injected fields are already set when the base class's
        // onCreate runs.
        inject();
        super.onCreate();
    }
}
