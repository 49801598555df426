/*
 * Shows an indefinite Material snackbar, styled with a dark background and margins, whose content
 * is an inflated custom layout with a message, an action button and a close icon. It stays visible
 * until one of those two buttons dismisses it.
 */
package app.snackbar

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar

import app.R
import app.dimens.Dimens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

fun showSnackbar(
    activity: Activity,
    parentView: View,
    text: String,
    buttonText: String,
    buttonClickAction: () -> Unit
) {
    // The text is empty because the message is shown by the custom layout's TextView.
    val snackbar = Snackbar.make(parentView, "", Snackbar.LENGTH_INDEFINITE)
    val customView = activity.layoutInflater.inflate(R.layout.layout_snackbar_with_button, null)
    snackbar.view.setBackgroundColor(
        Color.DarkGray.toArgb()
    )
    val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout

    snackbarLayout.setPadding(0, 0, 0, 0)
    val params = snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams
    // Converts the spacing to pixels, so a value of 24 at density 2.0 gives a 48-pixel margin on
    // each side.
    val spacing = (Dimens.spacing24.value * activity.resources.displayMetrics.density).toInt()
    params.setMargins(
        spacing,
        spacing,
        spacing,
        spacing
    )
    snackbarLayout.layoutParams = params

    val tvMessage: TextView = customView.findViewById(R.id.tvSnackText)
    tvMessage.text = text

    customView.findViewById<Button>(R.id.btnSnack).text = buttonText
    // The caller's action runs first, and then the snackbar is dismissed.
    customView.findViewById<Button>(R.id.btnSnack).setOnClickListener {
        buttonClickAction.invoke()
        snackbar.dismiss()
    }

    customView.findViewById<ImageView>(R.id.imgCloseSnack).setOnClickListener {
        snackbar.dismiss()
    }

    // Index 0 puts the custom view ahead of the snackbar's own children.
    snackbarLayout.addView(customView, 0)
    // Anchoring to the bottom navigation view places the snackbar above it.
    snackbar.setAnchorView(activity.findViewById(R.id.bottomNavigation))
    snackbar.show()
}
