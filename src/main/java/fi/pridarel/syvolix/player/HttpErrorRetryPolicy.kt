/*
 * Retry policy for media loads that stops retrying on HTTP 403 responses and leaves every other
 * error to the default policy's delay.
 */
package fi.pridarel.syvolix.player

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.datasource.HttpDataSource
import java.net.HttpURLConnection

class HttpErrorRetryPolicy(minimumLoadableRetryCount: Int) : DefaultLoadErrorHandlingPolicy(minimumLoadableRetryCount) {

    /**
     * Only an InvalidResponseCodeException with code 403 is special-cased. Media3 treats an unset
     * delay as no retry, so that load fails at once.
     */
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        (loadErrorInfo.exception as? HttpDataSource.InvalidResponseCodeException)?.let { httpException ->
            if (httpException.responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // unset retry delay for forbidden responses
                return -9223372036854775807L
            }
        }

        return super.getRetryDelayMsFor(loadErrorInfo)
    }
}
