/*
 * Draws a full-width row in a surface with the theme's medium shape. The row holds a text button
 * that runs onClear and a close icon button that runs onCollapse.
 */
package menu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The head of a small menu: [text] names its action, which runs [onClear]; the close icon runs
 * [onCollapse].
 */
@Composable
fun MenuHeader(
    text: String,
    onClear: () -> Unit,
    onCollapse: () -> Unit,
) {
    Surface(shape = MaterialTheme.shapes.medium) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the text button take all the width the close icon leaves, which keeps
            // the icon at the row's end.
            TextButton(onClick = onClear, modifier = Modifier.weight(1f)) {
                Text(text = text)
            }
            IconButton(onClick = onCollapse) {
                // With a null content description, accessibility services get no label from the
                // close icon itself.
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}
