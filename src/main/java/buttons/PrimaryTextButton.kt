package buttons

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * A text-only button in the primary colour, as used for dialog actions.
 */
@Composable
fun primaryTextButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, color = MaterialTheme.colorScheme.primary)
    }
}
