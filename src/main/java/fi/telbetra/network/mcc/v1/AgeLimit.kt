/*
 * Enumerates age ratings, each paired with its string code in JSON.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

enum class AgeLimit(val value: String): Serializable {
    ALL("S"),
    SEVEN("7"),
    TWELVE("12"),
    SIXTEEN("16"),
    EIGHTEEN("18"),
    UNDEFINED("")
}
