/*
 * Converts PaywallButtonLink to and from JSON strings with a Gson passed in by the caller; null
 * passes through unchanged in both directions.
 */
@file:JvmName("PaywallButtonKt")

package fi.telbetra.network.dealer.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Built once through an anonymous TypeToken subclass and reused for every parse.
 */
val paywallButtonLinkToken: Type = object : TypeToken<PaywallButtonLink>() {}.type

fun deserializePaywallButtonLink(json: String?, GSON: Gson): PaywallButtonLink? =
        if (json != null)
            GSON.fromJson(json, paywallButtonLinkToken)
        else
            null

fun serializePaywallButtonLink(link: PaywallButtonLink?, GSON: Gson): String? =
        if (link != null)
            GSON.toJson(link)
        else
            null
