/*
 * Top-level helpers for dealer data: a Gson deserializer for card-setup data and a cents-to-price
 * converter.
 */
@file:JvmName("DealerResponseKt")

package fi.telbetra.network.dealer.data

import com.google.gson.JsonDeserializer
import java.math.BigDecimal

val cardSetupResponseDataDeserializer: JsonDeserializer<CardsSetupResponseData?> = JsonDeserializer { json, type, jsonDeserializationContext ->
    if (json.asJsonObject.entrySet().isEmpty()) {
        null
    } else {
        CardsSetupResponseData(
                json.asJsonObject.get("key_publishable").asString,
                jsonDeserializationContext.deserialize(json.asJsonObject.get("button"), CardsSetupButton::class.java)
        )
    }
}

fun priceInCentsToGTMEventPrice(price: Int?): Double {
    // Divides by 100 and fixes two decimals, so 1999 becomes 19.99 and null becomes 0.0.
    return if(price != null) (BigDecimal((price.toDouble()/100).toString()).setScale(2)).toDouble() else 0.0
}
