/*
 * Serializable paywall button holding an icon, display flags and the link it carries.
 */
package fi.telbetra.network.dealer.data

import java.io.Serializable

class PaywallButton(
        val icon: String,
        val icon_suffix: Boolean,
        val primary: Boolean,
        val dense: Boolean,
        val link: PaywallButtonLink
): Serializable
