package fi.pridarel.syvolix.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import fi.pridarel.authentication.views.sacu.BaseSacuActivity;

/**
 * Base class for Activity using Hilt injection.
 */
public abstract class InjectedAuthActivity extends BaseSacuActivity implements Fa.c_2 {
    // Generated component reference.
    private volatile Ca.a_2 componentManager;
    private final Object componentLock = new Object();
    private Ca.g_2 savedStateHolder;
    private boolean injected = false;

    InjectedAuthActivity() {
        // Registered in the constructor so that injection fires when the context becomes
        // available, during super.onCreate and before subclass onCreate code runs.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new f.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHolder() {
        // The holder is set up only when the application implements Fa.b_2. Otherwise it stays
        // null and onDestroy skips it.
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
        // Double-checked locking on a volatile field, so only one manager is ever created for this
        // activity.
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
        // This guard keeps injection to one pass even if the listener fires again.
        if (!injected) {
            injected = true;
            AuthActivityInjector injector = ((AuthActivityInjector) o());
            injector.inject((AuthActivity) Fa.e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Ba.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the context listener has already injected the
        // fields.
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
