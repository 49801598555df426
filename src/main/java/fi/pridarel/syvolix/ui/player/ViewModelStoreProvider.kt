/*
 * Wraps a function that produces an owner and calls it again on each invoke instead of caching the
 * result.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val owner: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = owner()
}
