package app.network2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adapts a `(Chain) -> Response` function to an [Interceptor].
 *
 * @param function handles each intercepted chain
 */
internal class InterceptorWrapper(private val function: (Interceptor.Chain) -> Response) :
    Interceptor by Interceptor(function)
