/*
 * Serializable description of one paywall button link: action, target, destination, label and
 * state flags.
 */
package fi.telbetra.network.dealer.data

import java.io.Serializable

class PaywallButtonLink(
    val action: String,
    val target: LinkTarget,
    val href: String,
    val label: String,
    val active: Boolean,
    val disabled: Boolean,
    val address_required: Boolean
) : Serializable
