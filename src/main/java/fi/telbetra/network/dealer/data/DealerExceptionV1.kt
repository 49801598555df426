/*
 * Runtime exception that wraps an HTTP failure from the dealer service together with the error
 * body parsed through PaywallResponse.parse.
 */
package fi.telbetra.network.dealer.data

import com.google.gson.Gson
import retrofit2.HttpException

class DealerExceptionV1 private constructor(val response: DealerResponse?, httpException: HttpException?)
    : RuntimeException(httpException) {

    companion object {
        fun parsePaywallException(exception: HttpException, GSON: Gson): DealerExceptionV1 {
            return try {
                // Reads the error body once as bytes; a missing response or body yields an empty
                // string.
                val string = exception.response()?.errorBody()?.bytes()?.let { String(it) } ?: ""
                DealerExceptionV1(PaywallResponse.parse(string, GSON), exception)
            } catch (ex: Exception) {
                // Any failure while reading or parsing gives an exception with no response and no
                // cause.
                DealerExceptionV1(null, null)
            }
        }
    }
}
