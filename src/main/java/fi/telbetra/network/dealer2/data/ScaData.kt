/*
 * sca details, a type plus a key and a secret, made Serializable for Java serialization.
 */
package fi.telbetra.network.dealer2.data

import java.io.Serializable

class ScaData(
    val type: DealerErrorType?,
    val publishableKey: String?,
    val paymentIntentSecret: String?
) : Serializable
