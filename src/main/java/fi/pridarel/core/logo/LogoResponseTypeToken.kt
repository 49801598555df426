/*
 * Captures the LogoResponse generic type so Gson can deserialize JSON into it.
 */
package fi.pridarel.core.logo

import com.google.gson.reflect.TypeToken

import fi.telbetra.network.logo.LogoResponse

internal class LogoResponseTypeToken : TypeToken<LogoResponse>()
