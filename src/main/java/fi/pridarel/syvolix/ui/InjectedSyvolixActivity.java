package fi.pridarel.syvolix.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for Activity using Hilt injection.
 */
public abstract class InjectedSyvolixActivity extends SyvolixThemedActivity implements Fa.c_2 {
    // Generated component reference.
    private volatile Ca.a_2 componentManager;
    private final Object componentLock = new Object();
    private Ca.g_2 savedStateHolder;
    private boolean injected = false;

    InjectedSyvolixActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        // Listener added in the constructor: injection happens inside super.onCreate, before any
        // code a subclass puts after that call.
        addOnContextAvailableListener(new f.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHolder() {
        // Only when the application implements Fa.b_2 does savedStateHolder become non-null;
        // onDestroy depends on that null check.
        if (getApplication() instanceof Fa.b_2) {
            savedStateHolder = getComponentManager().b();
            if (savedStateHolder.b()) {
                savedStateHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    final public Ca.a_2 getComponentManager() {
        // Double-checked locking: the volatile read avoids the lock once the manager exists.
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
     * Creates the component manager for this activity.
     */
    protected Ca.a_2 createComponentManager() {
        return new Ca.a_2(this);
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
        // Repeated calls after the first do nothing.
        if (!injected) {
            injected = true;
            SyvolixActivityInjector injector = ((SyvolixActivityInjector) o());
            injector.inject((SyvolixActivity) Fa.e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Ba.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because injection happens inside it.
        initSavedStateHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHolder != null) {
            savedStateHolder.a();
        }
    }
}
