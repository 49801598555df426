package fi.pridarel.syvolix.player;

/**
 * Holds no members. (It implemented androidx.media3.common.AdViewProvider without its getAdViewGroup().)
 */
public final class PlayerModule {

}
