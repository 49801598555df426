/*
 * Pairs a button label and optional action type with its card.
 */
package fi.telbetra.network.dealer2.data

class CapiPaywallButton(
    val label: String,
    val action: ActionType?,
    val card: PaywallCard
)
