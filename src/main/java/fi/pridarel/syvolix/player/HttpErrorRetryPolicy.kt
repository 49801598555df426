package fi.pridarel.syvolix.player

import M2.j_2
import M2.k_2
import o2.w_2
import java.net.HttpURLConnection

/**
 * Forbidden (403) responses get no retry delay. Every other load error falls back to the base
 * policy.
 */
class HttpErrorRetryPolicy(minimumLoadableRetryCount: Int) : j_2(minimumLoadableRetryCount) {

    override fun d(loadErrorInfo: k_2.c_2): Long {
        (loadErrorInfo.c as? w_2)?.let { httpException ->
            if (httpException.B == HttpURLConnection.HTTP_FORBIDDEN) {
                // unset retry delay for forbidden responses
                return -9223372036854775807L
            }
        }

        return super.d(loadErrorInfo)
    }
}
