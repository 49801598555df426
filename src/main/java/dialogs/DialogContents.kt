/*
 * Compose dialog bodies built on one shared layout. DialogSurface gives the themed surface and a
 * centred, padded column, DialogTitle gives the title text, and the two public dialogs fill that
 * column. The buttons only call the lambdas they are given, and nothing here keeps state or closes
 * a dialog itself.
 */
package dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A dialog body with an illustration, a title and a description. The user can dismiss or take the
 * action, whose button shows the action label, or the confirm text without one.
 */
@Composable
fun IconDialogContent(
    title: String?,
    description: String?,
    actionLabelId: String?,
    iconRes: Painter?,
    confirmText: String,
    dismissText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    DialogSurface {
        // A null part is skipped rather than drawn empty, so the column's 16 dp spacing falls only
        // between the parts that are present. The image has no content description, so
        // accessibility services pass over it.
        iconRes?.let { Image(painter = it, contentDescription = null, modifier = Modifier.size(120.dp)) }
        title?.let { DialogTitle(it) }
        description?.let {
            Text(
                text = it,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Buttons sit at the end of the row with dismiss first. The confirm label is actionLabelId
        // when given; if it is null, confirmText is shown instead.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text(dismissText) }
            Button(onClick = onConfirm) { Text(actionLabelId ?: confirmText) }
        }
    }
}

/**
 * A dialog body with a title and one confirm button.
 */
@Composable
fun TextDialogContent(
    title: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Uses the same surface as IconDialogContent, holding only the title and one text-style button
    // aligned to the end.
    DialogSurface {
        DialogTitle(title)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onConfirm) { Text(confirmText) }
        }
    }
}

@Composable
private fun DialogTitle(text: String) {
    Text(
        text = text,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
private fun DialogSurface(content: @Composable () -> Unit) {
    // The large shape and the surface colour come from the MaterialTheme in scope, so every dialog
    // body follows the app theme.
    Surface(shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surface) {
        // Each child of content is centred horizontally and separated by 16 dp, inside 24 dp of
        // padding on every side.
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            content()
        }
    }
}
