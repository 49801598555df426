/*
 * Queue action holding one content id; data class equality compares it.
 */
package app.browsing.action

data class AddToNext(
        val contentId: String
) : QueueAction()
