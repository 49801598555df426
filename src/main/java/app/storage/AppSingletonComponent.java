package app.storage;

import com.alrivik.syvolix.application.SyvolixApplication;

/**
 * Application component built by AppComponent.builder(). The Hilt component managers reach the
 * retained-activity and service builders, and the fragment context flag, through these entry
 * points.
 */
public abstract class AppSingletonComponent implements dagger.hilt.components.SingletonComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    public abstract void injectSyvolixApplication(SyvolixApplication application);
}
