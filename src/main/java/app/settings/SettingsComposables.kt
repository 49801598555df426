package app.settings

import androidx.compose.foundation.layout.RowScope

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

import androidx.compose.runtime.internal.composableLambdaInstance

/** Composable lambdas used by the settings screen. */
object SettingsComposables {

    /** Content of the "Debug Menu" button */
    val debugMenu: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(1944129834, false) { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                // Skipped only when the masked changed bits equal 16 and composer.h() is true;
                // otherwise the text is emitted.
                composer.skipToGroupEnd()
            } else {
                // p_2.S and p_2.R are both guarded by p_2.J(), so they always run as a pair around
                // the content.
                if (isTraceInProgress()) {
                    // The key here repeats the one given to c_2.c, so the two must change
                    // together.
                    traceEventStart(
                        1944129834,
                        changed,
                        -1,
                        "fi.pridarel.syvolix.ui.settings.ComposableSingletons\$SettingsFragmentKt.lambda-1.<anonymous> (SettingsFragment.kt:305)"
                    )
                }

                Text(
                    "Debug Menu",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    MaterialTheme.typography.labelLarge,
                    composer,
                    6,
                    0,
                    65534
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as (RowScope, Composer, Int) -> Unit

    /** Battery optimization link row */
    val batteryOptimization: (Composer, Int) -> Unit =
        composableLambdaInstance(-1925735133, false) { composer: Composer, changed: Int ->
            if ((changed and 0xB) == 2 && composer.skipping) {
                // The same skip rule, here with mask 0xB and expected value 2.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    // As above, this key must equal the one passed to c_2.c.
                    traceEventStart(
                        -1925735133,
                        changed,
                        -1,
                        "fi.pridarel.syvolix.ui.settings.ComposableSingletons\$SettingsFragmentKt.lambda-2.<anonymous> (SettingsFragment.kt:394)"
                    )
                }

                LinkRow(
                    SettingsItem.LinkItem(LinkType.BATTERY_OPTIMIZATION),
                    null,
                    { },
                    composer,
                    384,
                    2
                )

                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as (Composer, Int) -> Unit
}
