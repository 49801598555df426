package storage;

import android.app.Application;

import com.alrivik.syvolix.application.SyvolixApplication;

import app.storage.AppComponent;
import app.storage.AppSingletonComponent;

/**
 * Base class for the Application using Hilt injection. The application's component manager builds
 * the graph once, on the first generatedComponent() call; onCreate injects the application before
 * the subclass's onCreate code runs.
 */
public abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private boolean injected = false;

    private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
            new dagger.hilt.android.internal.managers.ApplicationComponentManager(
                    new dagger.hilt.android.internal.managers.ComponentSupplier() {
                        @Override
                        public Object get() {
                            return AppComponent.builder()
                                    .applicationContextModule(
                                            new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this))
                                    .build();
                        }
                    });

    /**
     * Returns the component manager.
     */
    @Override
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
        return componentManager;
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    /**
     * Injects the application; repeated calls after the first do nothing.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            AppSingletonComponent injector = (AppSingletonComponent) generatedComponent();
            injector.injectSyvolixApplication((SyvolixApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
