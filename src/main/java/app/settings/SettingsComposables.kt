package app.settings

import E.W_2

import a0.m_2
import a0.p_2

import V.E_2
import V.i0_2

import i0.c_2

/** Composable lambdas used by the settings screen. */
object SettingsComposables {

    /** Content of the "Debug Menu" button */
    val debugMenu: (W_2, m_2, Int) -> Unit =
        c_2.c(1944129834, false) { scope: W_2, composer: m_2, changed: Int ->
            if ((changed and 0x51) == 16 && composer.h()) {
                // Skipped only when the masked changed bits equal 16 and composer.h() is true;
                // otherwise the text is emitted.
                composer.G()
            } else {
                // p_2.S and p_2.R are both guarded by p_2.J(), so they always run as a pair around
                // the content.
                if (p_2.J()) {
                    // The key here repeats the one given to c_2.c, so the two must change
                    // together.
                    p_2.S(
                        1944129834,
                        changed,
                        -1,
                        "fi.pridarel.syvolix.ui.settings.ComposableSingletons\$SettingsFragmentKt.lambda-1.<anonymous> (SettingsFragment.kt:305)"
                    )
                }

                i0_2.b(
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
                    E_2.a.c(composer, E_2.b).j(),
                    composer,
                    6,
                    0,
                    65534
                )

                if (p_2.J()) {
                    p_2.R()
                }
            }
        } as (W_2, m_2, Int) -> Unit

    /** Battery optimization link row */
    val batteryOptimization: (m_2, Int) -> Unit =
        c_2.c(-1925735133, false) { composer: m_2, changed: Int ->
            if ((changed and 0xB) == 2 && composer.h()) {
                // The same skip rule, here with mask 0xB and expected value 2.
                composer.G()
            } else {
                if (p_2.J()) {
                    // As above, this key must equal the one passed to c_2.c.
                    p_2.S(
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

                if (p_2.J()) {
                    p_2.R()
                }
            }
        } as (m_2, Int) -> Unit
}
