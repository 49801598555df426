package account

/**
 * The logged-in account as the account page shows it: the name it is known by (the e-mail address
 * for an e-mail login).
 */
data class Account(val name: String)
