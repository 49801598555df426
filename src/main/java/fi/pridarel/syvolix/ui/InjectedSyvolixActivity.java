/*
 * Hilt base for the main themed activity, built on SyvolixThemedActivity. A context-available
 * listener registered in the constructor triggers inject(), which casts the lazily built component
 * to SyvolixActivityInjector and fills fields once. After super.onCreate the
 * SavedStateHandleHolder is fetched and given default creation extras if it is invalid, and
 * onDestroy clears it. getDefaultViewModelProviderFactory routes view models through the Hilt
 * activity factory.
 */
package fi.pridarel.syvolix.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for Activity using Hilt injection.
 */
public abstract class InjectedSyvolixActivity extends SyvolixThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;
    private boolean injected = false;

    InjectedSyvolixActivity() {
        // The listener is added at construction, so injection follows the context-available event
        // rather than a subclass's onCreate.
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
        // Only when the application implements GeneratedComponentManager does savedStateHolder become non-null;
        // onDestroy depends on that null check.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHolder = componentManager().getSavedStateHandleHolder();
            // An invalid holder is given the default view-model creation extras; a valid one keeps
            // what it has.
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
                // Double-checked: only the thread that finds the field still null while holding
                // the lock creates the manager.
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
            // Fails with ClassCastException unless the component implements
            // SyvolixActivityInjector and this object is a SyvolixActivity.
            SyvolixActivityInjector injector = ((SyvolixActivityInjector) generatedComponent());
            injector.inject((SyvolixActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt view models resolve through the activity component, and others use the wrapped
        // default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate so the holder setup follows the base activity's creation.
        initSavedStateHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is cleared after the base class's onDestroy has run.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
