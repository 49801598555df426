/*
 * Provides the Gson deserializer that chooses the CapiPaywallResponse variant. It also provides a
 * helper that turns an integer cent price into a Double with two decimals.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The JSON must be an object with a string type field, or reading it throws. MarkdownDisplay
 * always gives Success. Otherwise, a checkout_data object without a non-null success field gives
 * Success. A success value, or a missing or null checkout_data, gives Error.
 */
val capiPaywallResponseDeserializer =
    JsonDeserializer<CapiPaywallResponse> { json, _, context ->
        if (json.asJsonObject.get("type").asString == "MarkdownDisplay") {
            context.deserialize(
                json.asJsonObject,
                CapiPaywallResponse.Success::class.java
            )
        } else {
            val checkoutData: JsonObject? =
                json.asJsonObject.get("checkout_data")?.takeUnless { it.isJsonNull }?.asJsonObject
            if (checkoutData != null) {
                val success = checkoutData.get("success")
                // Only the presence of success counts, so success false still selects Error.
                if (success == null || success.isJsonNull)
                    context.deserialize(
                        json.asJsonObject,
                        CapiPaywallResponse.Success::class.java
                    )
                else
                    context.deserialize(
                        json.asJsonObject,
                        CapiPaywallResponse.Error::class.java
                    )
            } else {
                context.deserialize(
                    json.asJsonObject,
                    CapiPaywallResponse.Error::class.java
                )
            }
        }
    }

/**
 * Converts a price in cents like 950 to Double -> 9.50
 * @param price the price in cents
 * @return the price scaled to 2 decimals, or 0.0 if price is null
 */
fun priceInCentsToGTMEventPrice(price: Int?): Double {
    return if (price == null) 0.0 else {
        val unitCent = price.toDouble() / 100
        // For 950, the division gives 9.5, and the scale sets it to 9.50, which is returned as
        // 9.5. Parsing the string avoids the binary expansion of the double.
        BigDecimal(unitCent.toString()).setScale(2).toDouble()
    }
}
