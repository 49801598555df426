/*
 * Function object that returns the activity's defaultViewModelProviderFactory, read at the moment
 * of invocation.
 */
package fi.pridarel.syvolix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactorySupplierAlt(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
