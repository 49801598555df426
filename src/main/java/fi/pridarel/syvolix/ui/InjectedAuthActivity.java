/*
 * Hilt base for the authentication activity, built on BaseSacuActivity. The constructor registers
 * a context-available listener that calls inject(), which fills fields once through
 * AuthActivityInjector. The activity component manager is created once under a lock and then
 * reused. After super.onCreate a SavedStateHandleHolder is fetched and given creation extras if it
 * is invalid, and onDestroy clears it. View models come from the Hilt activity factory wrapped
 * around the default one.
 */
package fi.pridarel.syvolix.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import fi.pridarel.authentication.views.sacu.BaseSacuActivity;

/**
 * Base class for Activity using Hilt injection.
 */
public abstract class InjectedAuthActivity extends BaseSacuActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;
    private boolean injected = false;

    InjectedAuthActivity() {
        // Registered during construction so that injection is tied to the moment the activity's
        // context becomes available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHolder() {
        // The holder is set up only when the application implements GeneratedComponentManager. Otherwise it stays
        // null and onDestroy skips it.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHolder = componentManager().getSavedStateHandleHolder();
            // When isInvalid() reports true, the holder receives the activity's default view-model
            // creation extras; otherwise its current extras are kept.
            if (savedStateHolder.isInvalid()) {
                savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    final public dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Re-checked inside the lock so two threads that both passed the first check still
                // create only one manager.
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
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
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
            // The component must implement AuthActivityInjector and this object must be an
            // AuthActivity, or the casts throw ClassCastException.
            AuthActivityInjector injector = ((AuthActivityInjector) generatedComponent());
            injector.inject((AuthActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that Hilt view models are created through the activity
        // component, while others fall back to the default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the holder is set up only once the base activity has been
        // created.
        initSavedStateHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
