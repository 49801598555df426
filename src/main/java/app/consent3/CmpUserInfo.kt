/*
 * Holds a user's login state, a nullable shogun value, and optional under-age and entitlement
 * flags that default to null.
 */
package app.consent3

data class CmpUserInfo(
    val isLoggedIn: Boolean,
    val shogun: String?,
    val isUnderAge: Boolean? = null,
    val isEntitled: Boolean? = null,
)
