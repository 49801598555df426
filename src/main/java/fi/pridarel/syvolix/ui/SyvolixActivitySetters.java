package fi.pridarel.syvolix.ui;

import app.podcast.ClientConfig;

import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager;

/**
 * Each method assigns one SyvolixActivity field directly, so those fields must be visible from this
 * package.
 */
public final class SyvolixActivitySetters {
    public static void setActivityDelegate(SyvolixActivity activity, ClientConfig clientConfig) {
        activity.pridarelEnv = clientConfig;
    }

    public static void setPlayerController(SyvolixActivity activity, SyvolixPlaybackRightsManager playerController) {
        activity.playbackRightsManager = playerController;
    }
}
