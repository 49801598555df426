package auth2

import app.session.UserSession
import auth.model.AccountToken
import auth.model.AuthenticationStatus
import auth.model.LastAuthenticationStatusBeforeLogout
import ie.o_2
import ie.u_2

interface AuthStateProvider {
	val userId: String
	val userSession: UserSession
	val accountToken: AccountToken
	val isLoggedIn: Boolean

	val userEmail: String
	val sessionToken: String

	fun observeLogout(): o_2<Unit>
	fun observeUserId(): o_2<String>
	fun observeUserSession(): o_2<UserSession>
	fun observeSessionToken(): o_2<String>
	fun observeLastAuthenticationStatusBeforeLogout(): o_2<LastAuthenticationStatusBeforeLogout>
	fun fetchUserSession(): u_2<UserSession>
	fun fetchAccountToken(): u_2<AccountToken>
	fun fetchAuthenticationStatus(): u_2<AuthenticationStatus>
	fun observeLoggedIn(): o_2<Boolean>
	/**
	 * These two are writable, unlike the read-only identity properties above, so consumers can
	 * update the status and the unwanted-logout flag.
	 */
	var authenticationStatus: AuthenticationStatus
	var isUnwantedLogout: Boolean
}
