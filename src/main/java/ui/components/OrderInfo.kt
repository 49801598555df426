/*
 * Renders an AccountState as centered text, with a when over the sealed class choosing one layout
 * per state and an optional hint line placed after whichever state is shown. The loaded and error
 * layouts both start with the private accent-colored title followed by the public OrderTypeText,
 * so they share the same heading and titleSmall value style. All fixed text comes from string
 * resources, and the count and the error detail both pass through the same format resource.
 */
package ui.components

import account.AccountState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.dimens.Dimens
import design.theme.extendedColors

@Composable
fun OrderInfoView(
    modifier: Modifier = Modifier,
    orderInfo: AccountState,
    showHint: Boolean = false,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Every AccountState subtype has its own branch here, so a new subtype needs a branch as
        // well.
        when (orderInfo) {
            is AccountState.Loaded -> {
                OrderTypeTitle(
                    text = stringResource(R.string.order_settings_order_type),
                )
                OrderTypeText(text = orderInfo.typeText)
                // Labels and values sit in two separate columns, so a label lines up with its
                // value only by position: the first label pairs with firstLine and the second with
                // secondLine, and a value that wraps onto a second line shifts that alignment.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = Dimens.itemSpacing),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // End padding here plus start padding on the value column leaves a gap of
                    // twice Dimens.itemSpacing between labels and values.
                    Column(modifier = Modifier.padding(end = Dimens.itemSpacing)) {
                        // Labels are uppercased after the resource lookup, whatever case the
                        // resource text uses.
                        Text(
                            text = stringResource(R.string.keeper_final_details_header).uppercase(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Text(
                            text = stringResource(R.string.order_details_password).uppercase(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Column(modifier = Modifier.padding(start = Dimens.itemSpacing)) {
                        Text(
                            text = orderInfo.firstLine,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Text(
                            text = orderInfo.secondLine,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
                // The count is inserted into the tagify_replacer_format resource rather than shown
                // raw; the Error branch formats detail the same way.
                Text(
                    text = stringResource(R.string.tagify_replacer_format, orderInfo.count),
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }

            is AccountState.Error -> {
                OrderTypeTitle(text = stringResource(R.string.order_settings_order_type))
                // In the error case the message takes the place of the order type, under the same
                // title.
                OrderTypeText(text = orderInfo.message)
                Text(
                    text = stringResource(R.string.tagify_replacer_format, orderInfo.detail),
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }

            is AccountState.Loading -> {
                Text(
                    text = stringResource(R.string.phrase_loading),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            is AccountState.Idle -> {
                Text(
                    text = stringResource(R.string.phrase_not_started),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // The hint sits outside the when, so when enabled it appears below every state, including
        // Idle and Loading.
        if (showHint) {
            Text(
                text = stringResource(R.string.auth_settings_info_text),
                modifier = Modifier.padding(Dimens.spacing16),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Public and reused by both the loaded and error layouts; unlike the title it uses
 * onSurfaceVariant.
 */
@Composable
fun OrderTypeText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Takes its color from extendedColors rather than colorScheme, which sets the heading apart from
 * the other text.
 */
@Composable
private fun OrderTypeTitle(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.extendedColors.accent,
        style = MaterialTheme.typography.titleSmall,
    )
}
