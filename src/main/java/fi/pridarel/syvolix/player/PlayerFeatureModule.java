package fi.pridarel.syvolix.player;

import Cg.F_2;

import syvolix.analytics.AnalyticsRepository;

import android.content.Context;

import media.analytics.AudioLoggerManager;

import app.podcast.ClientConfig;

import app.storage.LoginState;

public final class PlayerFeatureModule implements Ga.d_2 {

    /**
     * Forwards all six arguments, in the same order, to PlayerProvider.provideController and
     * returns the result after Ga.c_2.c. SessionStoreModule provides the s2.v_2 type taken here as
     * store.
     */
    public static AudioLoggerManager provideController(PlayerProvider provider,
                                                       ClientConfig clientConfig, AnalyticsRepository analyticsRepository,
                                                       LoginState loginState,
                                                       Context context,
                                                       s2.v_2 store,
                                                       F_2 dispatcher) {
        return Ga.c_2.c(provider.provideController(clientConfig, analyticsRepository, loginState, context, store, dispatcher));
    }

}
