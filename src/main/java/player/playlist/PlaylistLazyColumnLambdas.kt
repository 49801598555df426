/*
 * Keeps composable lambdas as fields of a singleton object, so each lambda is created once and the
 * same instance is passed on every use. `lazyColumnContent` assembles a list from two of the item
 * lambdas: the disabled header followed by the empty-queue view.
 */
package player.playlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dimens.Spacing

/** Composable lambdas shared by the playlist list. */
internal object PlaylistLazyColumnLambdas {
    val headerIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231185),
            contentDescription = null,
            modifier =
                Modifier
                    .padding(horizontal = Spacing.medium)
                    .size(24.dp),
            tint = Color.White,
        )
    }
    /**
     * The `RowScope` receiver lets this label be passed wherever a `RowScope` content lambda is
     * expected.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131951762),
            style = MaterialTheme.typography.labelLarge,
        )
    }
    /**
     * `onAction` is a no-op, so pressing this header does nothing. It differs from `switchOffItem`
     * only in `enabled`.
     */
    val switchOnItem: @Composable LazyItemScope.() -> Unit = {
        QueueHeader(
            enabled = true,
            onAction = {},
        )
    }
    val switchOffItem: @Composable LazyItemScope.() -> Unit = {
        QueueHeader(
            enabled = false,
            onAction = {},
        )
    }
    val placeholderItem: @Composable LazyItemScope.() -> Unit = {
        QueueEmptyView()
    }
    val lazyColumnContent: @Composable () -> Unit = {
        LazyColumn {
            // Items have no keys, so Compose tells them apart by position. The header must stay
            // first for the empty view to appear below it.
            item(content = switchOffItem)
            item(content = placeholderItem)
        }
    }
}
