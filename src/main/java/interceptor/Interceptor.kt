/*
 * Declares a suspending step that turns a Chain, which exposes the current Coil ImageRequest and
 * target size, into an ImageResult.
 */
package interceptor

import coil.request.ImageRequest
import coil.request.ImageResult

public interface Interceptor {
    public suspend fun intercept(chain: Chain): ImageResult

    public interface Chain {
        public fun size(): coil.size.Size
        public fun request(): ImageRequest
    }
}
