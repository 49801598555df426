/*
 * Declares the consent operations that loaded configs and views go through: opening the privacy
 * manager, loading a message, showing or removing a view, and disposal; being sealed, it is
 * implemented only within this module.
 */
package app.consent3

import android.view.View

sealed interface ConsentClient {
    fun loadPrivacyManager(cmpConfig: InternalCmpConfig, isCopUser: Boolean)
    fun dispose()
    fun loadMessage(authId: String?)
    fun removeView(view: View)
    fun showView(view: View)
}
