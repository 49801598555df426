package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label of the sort text button
val SortLabelContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Järjestä",
        style = MaterialTheme.typography.labelMedium
    )
}
