/*
 * Queue action holding a single content id, compared by value.
 */
package app.browsing.action

data class AddToLast(
    val contentId: String
) : QueueAction()
