/*
 * Maps a lowercase brand name to its CardBrand constant. Matching is exact and case-sensitive, so
 * "Visa" or any other string gives UNKNOWN.
 */
package app.richtext

import payment.CardBrand

fun toCardBrand(cardBrand: String): Int {
    return when (cardBrand) {
        "visa" -> CardBrand.VISA
        "amex" -> CardBrand.AMEX
        "mastercard" -> CardBrand.MASTERCARD
        "discover" -> CardBrand.DISCOVER
        "jcb" -> CardBrand.JCB
        "diners" -> CardBrand.DINERS
        "unionpay" -> CardBrand.UNIONPAY
        else -> CardBrand.UNKNOWN
    }
}
