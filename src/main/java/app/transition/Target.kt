/*
 * Coil target that also exposes the drawable it currently shows.
 */
package app.transition

import android.graphics.drawable.Drawable

interface Target : coil.target.Target {
    val drawable: Drawable
}
