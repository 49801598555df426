package app.transition

import android.graphics.drawable.Drawable

import y4.c_2

interface Target : c_2 {
    /**
     * CrossfadeTransition reads this when transition() runs, before handing the target a new
     * drawable.
     */
    val drawable: Drawable
}
