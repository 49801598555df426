package fi.pridarel.syvolix.player;

import kotlinx.coroutines.CoroutineDispatcher;

import syvolix.analytics.AnalyticsRepository;

import android.content.Context;

import media.analytics.AudioLoggerManager;

import app.podcast.ClientConfig;

import app.storage.LoginState;

public final class PlayerFeatureModule {

    /**
     * Forwards all six arguments, in the same order, to PlayerProvider.provideController and
     * returns the result after Preconditions.checkNotNullFromProvides. SessionStoreModule provides the ExoPlayer type taken here as
     * store.
     */
    public static AudioLoggerManager provideController(PlayerProvider provider,
                                                       ClientConfig clientConfig, AnalyticsRepository analyticsRepository,
                                                       LoginState loginState,
                                                       Context context,
                                                       androidx.media3.exoplayer.ExoPlayer store,
                                                       CoroutineDispatcher dispatcher) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provider.createAnalyticsReporter(clientConfig, analyticsRepository, loginState, context, store, dispatcher));
    }

}
