package app.storage;

/**
 * View model component: one per view model that Hilt's factory creates; supplies the view model
 * providers by class.
 */
public abstract class AppViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint {
}
