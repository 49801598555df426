/*
 * Supplies view model creation extras, using the given producer's result when one is passed and
 * otherwise the activity's default extras.
 */
package fi.pridarel.syvolix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProviderS(private val extrasProducer: (() -> CreationExtras)?, private val owner: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
