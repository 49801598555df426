/*
 * Supplies the IO dispatcher from AppDispatchers to dependency injection.
 */
package coroutines;

import app.dispatchers.AppDispatchers;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Factory for the IO dispatcher: calls AppDispatchers.io().
 */
public final class IoDispatcherFactory {
    public static CoroutineDispatcher provideIoDispatcher(AppDispatchers module) {
        // checkNotNullFromProvides throws NullPointerException if io() returns null, instead of
        // injecting a null dispatcher.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.io());
    }

    private IoDispatcherFactory() {
    }
}
