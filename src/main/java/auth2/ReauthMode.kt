/*
 * Modes that choose how AuthenticationHelper.reauthenticate refreshes authentication, or whether
 * it skips refreshing.
 */
package auth2

enum class ReauthMode {
    NoReauthentication,
    FullReauthentication, OVPReauthentication
}
