/*
 * Settings-screen rows built with Jetpack Compose. LinkRow, ThemeRow and VersionRow each map one
 * SettingsItem variant onto RowWithHeaderAndSubHeader, a clickable title-over-subtitle column with
 * an optional leading icon. RowWithSwitch lays out the same two texts beside a Switch, and
 * DebugMenu is a centred text button. No state is held here; every click is passed up through the
 * caller's lambdas.
 */
package app.settings

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.dimens.Dimens
import design.theme.extendedColors

@Composable
fun DebugMenu(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // fillMaxWidth followed by wrapContentWidth lets the button span the row's width while drawing
    // at its own size, centred horizontally. The label is a literal rather than a string resource.
    TextButton(
        modifier = modifier.fillMaxWidth().wrapContentWidth(),
        onClick = onClick,
        content = { Text(text = "Debug menu") },
    )
}

@Composable
internal fun LinkRow(
    content: SettingsItem.Link,
    modifier: Modifier = Modifier,
    onClick: (LinkType) -> Unit,
) {
    // Both texts come from string resources. The click lambda is wrapped so that the caller
    // receives content.type instead of a bare click.
    RowWithHeaderAndSubHeader(
        title = stringResource(id = content.titleResId),
        subtitle = stringResource(id = content.summaryResId),
        onClick = { onClick(content.type) },
        modifier = modifier,
        icon = if (content.showWarningIcon) {
            R.drawable.ic_warning
        } else {
            null
        },
    )
}

@Composable
fun RowWithHeaderAndSubHeader(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null,
) {
    // The whole column is clickable, so tapping either the title or the subtitle fires onClick.
    Column(
        modifier = modifier
            .clickable(onClick = onClick),
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.surfaceContainerLow,
            fontSize = 12.sp,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Without an icon, the subtitle starts flush with the title's left edge.
            icon?.let {
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = Dimens.spacing8)
                        .height(IntrinsicSize.Max),
                    tint = MaterialTheme.colorScheme.surfaceContainerLow,
                )
            }
            Text(
                text = subtitle,
                color = MaterialTheme.extendedColors.text,
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
fun RowWithSwitch(
    title: String,
    subtitle: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onClick: (Boolean) -> Unit,
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the Switch leaves free. Long text
            // therefore wraps instead of pushing the Switch off the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                    fontSize = 12.sp,
                )
                Text(
                    text = subtitle,
                    color = MaterialTheme.extendedColors.text,
                    fontSize = 12.sp,
                )
            }
            // Only the Switch reacts to input; the row itself is not clickable. The Switch is
            // controlled by the caller: it shows the new value only after the caller updates
            // checked in response to onClick.
            Switch(
                checked = checked,
                onCheckedChange = onClick,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.primary,
                    checkedTrackColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    checkedBorderColor = MaterialTheme.colorScheme.surfaceContainerLow,
                ),
            )
        }
    }
}

@Composable
internal fun ThemeRow(
    content: SettingsItem.Theme,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    RowWithHeaderAndSubHeader(
        title = stringResource(content.titleResId),
        subtitle = content.subtitle,
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
internal fun VersionRow(
    content: SettingsItem.VersionItem,
    modifier: Modifier = Modifier,
) {
    // An empty onClick keeps the row clickable, so it still shows press feedback, but a tap does
    // nothing.
    RowWithHeaderAndSubHeader(
        title = stringResource(id = content.titleResId),
        subtitle = content.versionName,
        onClick = {},
        modifier = modifier,
    )
}
