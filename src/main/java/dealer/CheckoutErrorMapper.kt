/*
 * Turns an HTTP checkout failure into a CheckoutResponse parsed from its error body. Other errors,
 * or bodies that fail to parse, are re-emitted unchanged.
 */
package dealer

import com.google.gson.Gson
import fi.telbetra.network.dealer2.data.CheckoutResponse
import io.reactivex.Observable
import retrofit2.HttpException

object CheckoutErrorMapper {
    /**
     * Parses the error body of an HTTP error into a CheckoutResponse; any other error is passed on.
     */
    fun toCheckoutResult(
        throwable: Throwable,
        gson: Gson,
    ): Observable<CheckoutResponse> =
        parseCheckoutError(throwable, gson)

    private fun parseCheckoutError(
        throwable: Throwable,
        gson: Gson,
    ): Observable<CheckoutResponse> {
        if (throwable is HttpException) {
            return try {
                // A missing response or body becomes an empty array, which is still handed to the
                // parser.
                val bytes = throwable.response()?.errorBody()?.bytes() ?: byteArrayOf()
                val string = String(bytes, Charsets.UTF_8)
                Observable.just(CheckoutResponse.parse(string, gson))
            } catch (e: Exception) {
                // Re-emits the original HTTP error, not the parse exception.
                Observable.error(throwable)
            }
        }
        return Observable.error(throwable)
    }
}
