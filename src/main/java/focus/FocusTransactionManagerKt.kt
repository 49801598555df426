/*
 * Holds extension helpers that reach a node's FocusTransactionManager through its owner's focus
 * owner. transactionManagerOf returns null if the coordinator, layout node, owner or focus owner
 * is missing. transactionManagerFor and releaseFocus instead go through requireOwner and do no
 * null checks.
 */
package focus

import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.focus.FocusTargetNode

public fun FocusTargetNode.transactionManagerOf(): FocusTransactionManager? =
    findTransactionManager()

private fun FocusTargetNode.findTransactionManager(): FocusTransactionManager? {
    val layoutNode = node.coordinator?.layoutNode ?: return null
    val owner = layoutNode.owner ?: return null
    return owner.focusOwner?.focusTransactionManager
}

/**
 * Asks the focus owner to schedule an invalidation of this node and does not change any focus
 * state here.
 */
public fun FocusTargetNode.releaseFocus() {
    requireOwner().focusOwner.scheduleInvalidation(this)
}

public fun FocusTargetNode.transactionManagerFor(): FocusTransactionManager {
    return requireOwner().focusOwner.focusTransactionManager
}
