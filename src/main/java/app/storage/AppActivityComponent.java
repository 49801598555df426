/*
 * Activity-level component that injects three activity types. The inject overloads from the two
 * injector interfaces forward to the abstract injectSyvolixActivity and injectAuthActivity
 * methods, which a concrete subclass implements.
 */
package app.storage;

import fi.pridarel.syvolix.ui.AuthActivity;
import fi.pridarel.syvolix.ui.AuthActivityInjector;
import fi.pridarel.syvolix.ui.SyvolixActivity;
import fi.pridarel.syvolix.ui.SyvolixActivityInjector;
import fi.pridarel.syvolix.ui.cop.CopActivity;

/**
 * Activity component: injects the activities, hands out fragment component builders and the view
 * model factory.
 */
public abstract class AppActivityComponent implements dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        SyvolixActivityInjector, AuthActivityInjector {
    public abstract void injectSyvolixActivity(SyvolixActivity activity);

    public abstract void injectAuthActivity(AuthActivity activity);

    /**
     * No inject overload forwards here, so CopActivity is injected through this method directly.
     */
    public abstract void injectCopActivity(CopActivity activity);

    @Override
    public void inject(SyvolixActivity activity) {
        injectSyvolixActivity(activity);
    }

    @Override
    public void inject(AuthActivity activity) {
        injectAuthActivity(activity);
    }
}
