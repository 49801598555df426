/*
 * Builds a stream of the consent platform's user info from the account's login state and session,
 * and wraps the Sourcepoint consent library into a ConsentClient. getCmpUserInfo switches on each
 * distinct login value. When logged out it emits one fixed info with no shogun or underage flag.
 * When logged in it follows getInfoFromToken, which maps each distinct session to a logged-in
 * info, and flatMapLatest drops that session stream when login state changes.
 */
package consent.usecase

import android.app.Activity
import app.consent3.ConsentConfig as CmpLibConfig
import app.consent3.CmpUserInfo
import app.consent3.ConsentClient
import app.consent3.InternalSpConsentLib
import app.podcast.ClientConfig
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

class CmpUseCases(private val pridarelEnv: ClientConfig) {

    private fun getInfoFromToken(): Flow<CmpUserInfo> = pridarelEnv.account.observeUserSession().asFlow().distinctUntilChanged().map {
        CmpUserInfo(isLoggedIn = true, shogun = it.userId, isUnderAge = it.getIsUnderage())
    }

    fun getCmpUserInfo(): Flow<CmpUserInfo> = pridarelEnv.account.observeLoggedIn().asFlow().distinctUntilChanged().flatMapLatest {
        if (!it) {
            flowOf(CmpUserInfo(isLoggedIn = false, shogun = null, isUnderAge = null))
        } else {
            getInfoFromToken()
        }
    }

    fun createConsentLib(activity: Activity, localClient: SpClient, config: CmpLibConfig): ConsentClient {
        // makeConsentLib builds the Sourcepoint library from the config's spConfig, and the result
        // is wrapped so callers only deal with ConsentClient.
        return InternalSpConsentLib(makeConsentLib(config.spConfig, activity, localClient))
    }
}
