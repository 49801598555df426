package interceptor

import w4.h_2
import w4.i_2

public interface Interceptor {
    /**
     * Suspending, so implementations may await work while handling the chain passed to each call.
     */
    public suspend fun intercept(chain: Chain): i_2

    public interface Chain {
        public fun a(): x4.i_2
        public fun b(): h_2
    }
}
