/*
 * Holds one checkout action's texts and type, all of them nullable.
 */
package fi.telbetra.network.dealer2.data

class CheckoutDataAction(
    val title: String?,
    val description: String?,
    val label: String?,
    val note: String?,
    val action: ActionType?
)
