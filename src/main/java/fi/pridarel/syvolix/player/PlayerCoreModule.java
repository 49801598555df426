package fi.pridarel.syvolix.player;

import H2.C_2;

import ads.freewheel.FreewheelAdsLoaderProvider;

public final class PlayerCoreModule implements Ga.d_2 {

    /**
     * Forwards both factories to PlayerProvider.provideService and returns that result after
     * passing it through Ga.c_2.c.
     */
    public static C_2.a_2 provideService(PlayerProvider provider,
                                         PlayerMediaFactory playerMediaFactory,
                                         FreewheelAdsLoaderProvider adsLoaderProvider) {
        return Ga.c_2.c(provider.provideService(playerMediaFactory, adsLoaderProvider));
    }

}
