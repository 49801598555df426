/*
 * Current authentication state is exposed three ways: plain properties for present values,
 * Observable streams for changes, and Single for one-shot fetches of session, account token and
 * status. Only authenticationStatus and isUnwantedLogout are var, so callers can also write them
 * and implementations keep that state mutable.
 */
package auth2

import app.session.UserSession
import auth.model.SanomaToken as AccountToken
import auth.model.AuthenticationStatus
import auth.model.LastAuthenticationStatusBeforeLogout
import io.reactivex.Observable
import io.reactivex.Single

interface AuthStateProvider {
	val userId: String
	val userSession: UserSession
	val accountToken: AccountToken
	val isLoggedIn: Boolean

	val userEmail: String
	val sessionToken: String

	fun observeLogout(): Observable<Unit>
	fun observeUserEmail(): Observable<String>
	fun observeUserSession(): Observable<UserSession>
	fun observeSessionToken(): Observable<String>
	fun observeLastAuthenticationStatusBeforeLogout(): Observable<LastAuthenticationStatusBeforeLogout>
	fun fetchUserSession(): Single<UserSession>
	fun fetchAccountToken(): Single<AccountToken>
	fun fetchAuthenticationStatus(): Single<AuthenticationStatus>
	fun observeLoggedIn(): Observable<Boolean>
	var authenticationStatus: AuthenticationStatus
	var isUnwantedLogout: Boolean
}
