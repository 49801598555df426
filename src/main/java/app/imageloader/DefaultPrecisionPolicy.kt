package app.imageloader

import coil.size.Dimension
import coil.size.Size

internal class DefaultPrecisionPolicy(
    logger: Logger?,
) : PrecisionPolicy {

    override fun isPrecise(size: Size): Boolean {
        // Hardware bitmaps are not used when either dimension is at most 100 pixels.
        val width = size.width
        val height = size.height
        // Only pixel dimensions are checked, so other dimension types never block hardware.
        // Example: 100x400 gives false, 101x400 gives true.
        return !(width is Dimension.Pixels && width.px <= 100 ||
            height is Dimension.Pixels && height.px <= 100)
    }

    override fun allowsHardware(): Boolean {
        return HardwareChecker.canUseHardware(null)
    }

    companion object
}
