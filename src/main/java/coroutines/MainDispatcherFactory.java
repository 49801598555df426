/*
 * Supplies the main-thread dispatcher from AppDispatchers to dependency injection.
 */
package coroutines;

import app.dispatchers.AppDispatchers;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Factory for the main dispatcher: calls AppDispatchers.main().
 */
public final class MainDispatcherFactory {
    public static CoroutineDispatcher provideMainDispatcher(AppDispatchers module) {
        // checkNotNullFromProvides throws NullPointerException if main() returns null, instead of
        // injecting a null dispatcher.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.main());
    }

    private MainDispatcherFactory() {
    }
}
