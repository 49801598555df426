/*
 * Lists the consent events that SpClientHandler forwards: consent results, UI show and hide,
 * custom actions and errors.
 */
package cmp.consent

import android.view.View

import com.sourcepoint.cmplibrary.model.exposed.SPConsents

interface InternalConsentClient {
    fun onSubscribe()
    fun onConsentReady(consent: SPConsents)
    fun hideUi(view: View)
    fun applyConsents(spConsents: SPConsents)
    fun onLogin()
    fun onCmpError(error: Throwable)
    fun showUi(view: View)
}
