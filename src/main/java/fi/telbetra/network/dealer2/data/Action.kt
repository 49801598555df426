/*
 * Describes one action with its texts, notes and optional type.
 */
package fi.telbetra.network.dealer2.data

class Action(
    val description: String,
    val label: String,
    val note: List<Note>,
    val title: String,
    val type: ActionType?
)
