/*
 * Returns the lazily resolved owner's ViewModelStore. The first call initializes the Lazy owner.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreSupplier(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
