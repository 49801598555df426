package fi.pridarel.syvolix.player;

import androidx.media3.exoplayer.source.MediaSource;

import ads.freewheel.FreewheelAdsLoaderProvider;

public final class PlayerCoreModule {

    /**
     * Forwards both factories to PlayerProvider.provideService and returns that result after
     * passing it through Preconditions.checkNotNullFromProvides.
     */
    public static MediaSource.Factory provideService(PlayerProvider provider,
                                         PlayerMediaFactory playerMediaFactory,
                                         FreewheelAdsLoaderProvider adsLoaderProvider) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provider.createMediaSourceFactory(playerMediaFactory, adsLoaderProvider));
    }

}
