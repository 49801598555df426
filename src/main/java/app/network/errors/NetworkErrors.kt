package app.network.errors

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Both named exceptions extend IOException, so every IOException counts as a network error.
 */
fun isNetworkError(throwable: Throwable) = when(throwable) {
    is UnknownHostException, // Cannot resolve the host
    is SocketTimeoutException, // Cannot retrieve content using an open connection
    is IOException -> true
    else -> false
}
