/*
 * Provides stateless Compose building blocks: a row pairing an icon with a one-line label, and a
 * full-screen placeholder with a large icon and two lines of fixed text. Each takes an optional
 * modifier from the caller and keeps no state of its own. Colours come from the Material theme and
 * its extendedColors extension, and spacing comes from Dimens.
 */
package app.download

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dimens.Dimens
import design.theme.extendedColors

/**
 * Lays out an icon followed by a single-line label, centred both ways; the caller's modifier goes
 * only on the outer Row, so its size and padding apply to the pair as a whole.
 */
@Composable
fun showTextInfo(
    text: String,
    @DrawableRes resId: Int,
    modifier: Modifier = Modifier
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // The fixed 32dp width keeps labels aligned when several rows stack, while
        // IntrinsicSize.Max lets the icon height follow the row's intrinsic height.
        Icon(
            painter = painterResource(id = resId),
            contentDescription = "",
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .width(32.dp),
            tint = MaterialTheme.extendedColors.textSecondary
        )
        Text(
            text = text,
            lineHeight = 14.sp,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium.copy(
                lineHeight = 14.sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Bottom,
                    trim = LineHeightStyle.Trim.Both,
                )
            )
        )
    }
}

@Composable
fun showNoOfflineItems(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // Takes 80% of the Box height and is centred, so content starts a tenth of the way down:
        // on a 1000dp-tall Box the column is 800dp and begins at 100dp.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(fraction = 0.8f)
                .align(alignment = Alignment.Center)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_episodes),
                contentDescription = "",
                modifier = modifier
                    .height(80.dp)
                    .width(80.dp),
                tint = MaterialTheme.colorScheme.outline
            )

            Text(
                text = "Tyhjää täynnä",
                modifier = Modifier
                    .padding(top = Dimens.spacing24, bottom = Dimens.spacing16),
                style = MaterialTheme.typography.labelLarge,
            )
            // Limiting the width to 70% and centring the text makes longer text wrap into a narrow
            // centred block.
            Text(
                text = "Sinulla ei ole vielä yhtään ladattua jaksoa",
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.7f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

@Composable
fun showAlertDialog(
    confirm: () -> Unit,
    dismiss: () -> Unit
) {
    // Renders no content.
}
