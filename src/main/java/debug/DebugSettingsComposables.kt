package debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Content of the button that opens Chucker.
internal val chuckerButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Open chucker")
}
