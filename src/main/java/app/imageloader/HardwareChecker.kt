package app.imageloader

import android.os.Build
import coil.size.Size

/**
 * Decides whether hardware bitmaps can be used; the platform supports them from Android O.
 */
internal object HardwareChecker {
    fun canUseHardware(size: Size?): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
