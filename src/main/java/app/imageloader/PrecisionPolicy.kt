package app.imageloader

import coil.size.Size

/**
 * Decides whether hardware bitmaps may be used.
 */
public interface PrecisionPolicy {

    /**
     * Return `true` if hardware bitmaps may be used for a target of [size].
     */
    public fun isPrecise(size: Size): Boolean

    /**
     * Return `true` if hardware bitmaps may be used.
     */
    public fun allowsHardware(): Boolean
}
