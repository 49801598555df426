/*
 * Chooses the ViewModel factory. It uses the owner's default factory when the owner provides one
 * and otherwise the fragment's default factory.
 */
package fi.pridarel.syvolix.ui.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactorySupplier(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        (owner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?.let { return it }
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory. Even then,
        // owner.value has already been resolved.
        return fragment.defaultViewModelProviderFactory
    }
}
