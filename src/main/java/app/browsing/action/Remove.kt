/*
 * Queue action holding one content id, compared by value.
 */
package app.browsing.action

data class Remove(
    val contentId: String
) : QueueAction()
