/*
 * Answers both questions with the single constructor flag and ignores the requested size.
 */
package app.imageloader

import coil.size.Size

internal class FixedPrecisionPolicy(
    private val allowHardware: Boolean,
) : PrecisionPolicy {

    override fun isPrecise(size: Size): Boolean {
        return allowHardware
    }

    override fun allowsHardware(): Boolean {
        return allowHardware
    }
}
