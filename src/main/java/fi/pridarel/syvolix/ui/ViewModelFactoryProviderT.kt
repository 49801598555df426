/*
 * Function object that returns the given activity's default view model provider factory each time
 * it is invoked.
 */
package fi.pridarel.syvolix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProviderT(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
