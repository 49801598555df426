/*
 * Joins a bottom sheet dialog fragment to the app's Hilt graph: each onAttach wraps the fragment's
 * context once and injects the fragment once, through the component of a lazily created
 * FragmentComponentManager. getContext and onGetLayoutInflater hand out that wrapper, so views and
 * lookups see it, and view models come from Hilt's fragment factory wrapped around the default
 * one. The component must be a PlaylistFragmentInjector and the instance a PlaylistFragment, or
 * inject() throws ClassCastException.
 */
package player.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for PlaylistFragment (a bottom sheet dialog) using Hilt injection.
 */
public abstract class InjectedPlaylistFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Generated component reference.
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    /**
     * Guards the creation in componentManager(); with the volatile field, concurrent first callers
     * all get the same manager.
     */
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject(); this flag makes every call after the first do
     * nothing.
     */
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    InjectedPlaylistFragment() {
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked read skips the lock once the manager exists, and
        // the second check stops a waiting thread from creating another.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so an injection that throws is not tried again.
            injected = true;
            PlaylistFragmentInjector injector = (PlaylistFragmentInjector) generatedComponent();
            injector.inject((PlaylistFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Wrapper around the fragment's context, created on attach or on the first context access.
     */
    private ContextWrapper contextWrapper;
    // If set, getContext() keeps returning the wrapper even when the base context is null.
    private boolean contextAvailable;

    private void initializeContext() {
        // The first wrapper is kept for the fragment's life, which is why onAttach checks the
        // activity it belongs to.
        if (contextWrapper == null) {
            contextWrapper =
                    dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails when a wrapper from an earlier attach belongs to a different activity.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null
                        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Base context null (not attached) gives null unless the flag read at wrapping time is
        // set; then the earlier wrapper is returned.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses the context from FragmentComponentManager.createContextWrapper in place of the inflater's own, so views
        // inflated through it get that context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
