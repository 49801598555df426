package payment

/**
 * Codes of the payment card brands that a saved card can have.
 */
object CardBrand {
    const val UNKNOWN = 0
    const val VISA = 1
    const val AMEX = 2
    const val MASTERCARD = 3
    const val DISCOVER = 4
    const val JCB = 5
    const val DINERS = 6
    const val UNIONPAY = 7
}
