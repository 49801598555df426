package focus

import L0.k_2
import androidx.compose.ui.focus.FocusTargetNode

/**
 * Returns null when the node has no layout node or that node has no owner; transactionManagerFor
 * has no such null path.
 */
public fun FocusTargetNode.transactionManagerOf(): FocusTransactionManager? =
    findTransactionManager()

private fun FocusTargetNode.findTransactionManager(): FocusTransactionManager? {
    val layoutNode = w0().T1()?.G1() ?: return null
    val owner = layoutNode.m0() ?: return null
    return owner.focusOwner?.e()
}

public fun FocusTargetNode.releaseFocus() {
    k_2.n(this).focusOwner.k(this)
}

public fun FocusTargetNode.transactionManagerFor(): FocusTransactionManager {
    return k_2.n(this).focusOwner.e()
}
