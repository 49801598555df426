package account

/**
 * The account data the account screen shows: the e-mail address of the logged-in user.
 */
data class AccountInfo(val accountEmail: String)
