package fi.pridarel.syvolix.player;

/**
 * Holds no members; its only content is implementing i2.d_2.
 */
public final class PlayerModule implements i2.d_2 {

}
