/*
 * Queue action holding two media ids, a from value and a to value.
 */
package app.browsing.action

data class Move(
    val fromMediaId: String,
    val toMediaId: String
) : QueueAction()
