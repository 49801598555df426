package app.settings

import androidx.compose.foundation.layout.RowScope

import androidx.compose.runtime.Composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

/** Composable lambdas used by the settings screen. */
object SettingsComposables {

    /** Content of the "Debug Menu" button */
    val debugMenu: @Composable RowScope.() -> Unit = {
                Text(
                    "Debug Menu",
                    style = MaterialTheme.typography.labelLarge,
                )
    }

    /** Battery optimization link row */
    val batteryOptimization: @Composable () -> Unit = {
                LinkRow(
                    SettingsItem.Link(LinkType.BATTERY_OPTIMIZATION),
                    onClick = { },
                )
    }
}
