/*
 * Supplies CreationExtras for building a ViewModel. It prefers the explicit producer's result and
 * otherwise uses the owner's default extras.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val explicit = extrasProducer?.invoke()
        if (explicit != null) return explicit
        // Reading owner.value resolves the lazy owner. An owner that has no default factory yields
        // CreationExtras.Empty.
        return (owner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
