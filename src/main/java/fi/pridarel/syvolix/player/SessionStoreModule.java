/*
 * Provides the ExoPlayer by passing the context and the media source factory to
 * PlayerProvider.createPlayer, then through Preconditions.checkNotNullFromProvides, which rejects
 * a null result.
 */
package fi.pridarel.syvolix.player;

import androidx.media3.exoplayer.source.MediaSource;

import android.content.Context;

public final class SessionStoreModule {
    /**
     * The MediaSource.Factory argument is the type that PlayerCoreModule.provideService returns.
     */
    public static androidx.media3.exoplayer.ExoPlayer provideSessionStore(PlayerProvider provider, Context context,
                                             MediaSource.Factory playerService) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provider.createPlayer(context, playerService));
    }

}
