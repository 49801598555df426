package com.zallavex.spns.client.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.net.URLEncoder
import java.nio.Buffer
import java.nio.CharBuffer
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Base class for the SPNS API call.
 */
abstract class SPNSApiCall<ResultType> : SPNSBackgroundTask<ResultType?> {

    /**
     * The SPNS API *secret*.
     */
    private val secret = preferences.spnsSecret

    constructor(context: Context, preferences: SPNSGlobalPreferences) : super(
            context,
            preferences
    )

    /**
     * Checks, whether the system currently has an active network connection.
     */
    private fun checkNetworkConnection() {
        // Without ACCESS_NETWORK_STATE the check is skipped and only logged, and the call goes
        // ahead. With the permission, a missing or disconnected network fails before any
        // connection is opened.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            val isConnected = activeNetwork != null && activeNetwork.isConnected

            if (!isConnected) {
                throw SPNSCommunicationException(
                        "No active network connection, not performing the API call")
            }
        } else {
            val formatString = "Cannot check network connection, the %s permission is not granted"
            val message = String.format(formatString, Manifest.permission.ACCESS_NETWORK_STATE)

            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", message)
            }
        }
    }

    /**
     * Creates a default HTTP connection with the specified URI.
     *
     * @param uri The URI for which to initialize the connection.
     * @param authenticate Whether the connection may carry the credentials.
     * @return An [HttpURLConnection] for further usage.
     */
    private fun createConnection(uri: Uri, authenticate: Boolean = true): HttpURLConnection {
        // Checked and runtime failures from setup are both wrapped with CONNECTION_INIT_ERROR,
        // keeping the cause.
        return try {
            setupConnection(uri, authenticate)
        } catch (e: IOException) {
            throw SPNSCommunicationException(CONNECTION_INIT_ERROR, e)
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException(CONNECTION_INIT_ERROR, e)
        }
    }

    /**
     * Generates the HTTP user agent string for the SPNS API request.
     *
     * @return The generated user agent.
     */
    private fun generateUserAgent(): String {
        val httpAgent = System.getProperty("http.agent")
        val userAgentBuilder = StringBuilder("SPNS")

        if ("3.3.2".isNotEmpty()) {
            userAgentBuilder.append("/").append("3.3.2")
        }

        val packageName = context.packageName
        val manager = context.packageManager
        val packageInfo = SPNSCommonUtility.getPackageInfo(context)

        if (null != packageInfo) {
            var name = packageInfo.applicationInfo.loadLabel(manager).toString()

            // The label is form-encoded so spaces and non-ASCII characters stay header-safe, e.g.
            // "My App" becomes "My+App". If encoding fails, the raw label is used.
            try {
                name = URLEncoder.encode(name, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS",
                            String.format("Failed to get application's title for package %s",
                                    packageName), e)
                }
            }

            userAgentBuilder.append(" ").append(name).append("/")
                    .append(packageInfo.versionName).append(" (")
                    .append(packageInfo.packageName).append("/")
                    .append(SPNSCommonUtility.getAppVersionCode(packageInfo)).append(")")
        }

        if (null != httpAgent && null != Build.MANUFACTURER && Build.MANUFACTURER.isNotEmpty()) {
            // Only a trailing ")" is replaced, e.g. "Dalvik/2.1.0 (Linux; U; Android 11)" with
            // manufacturer "Maker" becomes "Dalvik/2.1.0 (Linux; U; Android 11; Maker)". An agent
            // not ending in ")" is appended unchanged.
            val manufacturerRegEx = Regex("\\)$")
            val userAgent = manufacturerRegEx.replace(httpAgent, "; "
                    + Build.MANUFACTURER + ")")

            userAgentBuilder.append(" ").append(userAgent)
        }

        return userAgentBuilder.toString()
    }

    /**
     * Gets the value of the header to the given key, if there is any.
     *
     * @param requestHeaders Headers of the response.
     * @param key Name of the header key.
     * @return Value of the header.
     */
    private fun getHeaderValue(
            requestHeaders: Map<String, List<String>>?,
            key: String?
    ): String? {
        var value: String? = null
        // requestHeaders must not be null. Only the first value of a repeated header is returned.
        val headers = requestHeaders!!.entries.firstOrNull { key.equals(it.key, ignoreCase = true) }?.value

        if (headers != null && headers.isNotEmpty()) {
            value = headers[0]
        }

        return value
    }

    /**
     * Gets the registration ID.
     *
     * @return The registration ID.
     * @throws IllegalStateException
     */
    private val registrationId: String
        get() {
            val registrationID = preferences.registrationId

            if (registrationID.isNullOrEmpty()) {
                throw IllegalStateException("The registration ID is not available.")
            }

            return registrationID
        }

    /**
     * Reads the API response body and returns it as a string.
     *
     * @param connection A [HttpURLConnection] instance set up to read the API response body.
     * @return The read response body.
     */
    private fun getResponseBody(connection: HttpURLConnection): String {
        return try {
            // The error stream is read for 400 and above, because subclasses may accept such codes
            // through isResponseCodeAcceptable.
            val inputStream: InputStream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            inputStream.use { stream ->
                BufferedReader(InputStreamReader(stream, charset), bufferSize).use { reader ->
                    val buffer = CharBuffer.allocate(bufferSize)
                    val response = StringBuilder()

                    // flip() limits the buffer to the characters just read before appending, and
                    // clear() makes it reusable. The Buffer cast binds the calls to the Buffer
                    // methods rather than the covariant CharBuffer overloads missing on older
                    // runtimes.
                    while (reader.read(buffer) != -1) {
                        (buffer as Buffer).flip()
                        response.append(buffer)
                        (buffer as Buffer).clear()
                    }

                    val responseBody = response.toString()

                    // The whole body is logged when logging is enabled.
                    if (SPNSLog.LOG_ENABLED && responseBody.isNotEmpty()) {
                        val message =
                                String.format("Received response body: %s", responseBody)
                        Log.d("SPNS", message)
                    }

                    responseBody
                }
            }
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to read API response", e)
            }

            throw e
        }
    }

    /**
     * Validates the HTTP response code and processes the response.
     *
     * @param connection A [HttpURLConnection] instance set up to process the API response.
     * @param requestUri The original requested URI.
     * @param initialDirtyDataFlag The initial state of the dirty data flag.
     * @return The processed API call result.
     */
    private fun getResult(connection: HttpURLConnection, requestUri: Uri,
                          initialDirtyDataFlag: Boolean): ResultType? {
        // The code is validated before headers are parsed or the body read, so rejected responses
        // never reach parseHeaders. The dirty flag is only reset after the result is produced; if
        // getResultForSuccess throws, the flag stays as setDirtyDataFlag left it.
        validateResponseCode(connection)

        // Parse the headers
        val requestHeaders = connection.headerFields

        parseHeaders(requestUri.toString(), requestHeaders)

        // Construct the API call result
        val responseBody = getResponseBody(connection)
        val result = processResultForSuccess(responseBody)
        resetDirtyDataFlag(initialDirtyDataFlag)
        return result
    }

    /**
     * Determines whether the specified response code signifies that the request requires a
     * redirect.
     *
     * @param connection The [HttpURLConnection] instance to use to check the response code.
     * @return `true`, if the requests requires a redirect, otherwise `false`.
     */
    private fun isRedirect(connection: HttpURLConnection): Boolean {
        // Only 300–303 count. HttpURLConnection already follows same-protocol redirects itself, so
        // this mainly sees redirects it did not follow, such as a change of protocol.
        return connection.responseCode in 300..303
    }

    /**
     * Determines whether a redirect may be sent the request's credentials.
     *
     * @param redirect The redirect target.
     * @param requestUri The original requested URI.
     * @return `true`, if the credentials may be sent, otherwise `false`.
     */
    private fun isRedirectAllowed(redirect: Uri, requestUri: Uri): Boolean {
        return !shouldUseAuthentication() || (redirect.host.equals(requestUri.host, ignoreCase = true)
                && (redirect.scheme.equals(requestUri.scheme, ignoreCase = true)
                || "https".equals(redirect.scheme, ignoreCase = true)))
    }

    /**
     * Processes the result for success.
     *
     * @param responseBody The response body.
     * @return The resulting object.
     */
    private fun processResultForSuccess(responseBody: String): ResultType? {
        return try {
            getResultForSuccess(responseBody)
        } catch (e: Exception) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to produce result for successful API call", e)
            }

            throw e
        }
    }

    /**
     * Resets the value of the dirty data flag, after a successful API call.
     *
     * @param initialDirtyDataFlag The initial state of the dirty data flag.
     */
    private fun resetDirtyDataFlag(initialDirtyDataFlag: Boolean) {
        // Clear-on-success forces the flag to false. Otherwise it is restored to its value before
        // the call, undoing setDirtyDataFlag.
        if (shouldClearDirtyDataFlagOnSuccess()) {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Clearing the dirty data flag")
            }

            preferences.setDirtyData(false)
        } else {
            if (SPNSLog.LOG_ENABLED && shouldSetDirtyDataFlag()) {
                val message = String.format("Resetting the dirty data flag: %b", initialDirtyDataFlag)
                Log.d("SPNS", message)
            }
            preferences.setDirtyData(initialDirtyDataFlag)
        }
    }

    /**
     * Sends the request body, if applicable, to the SPNS API server, if the implementation provides
     * one.
     *
     * @param connection A [HttpURLConnection] instance set up to send the request body.
     */
    private fun sendRequestBody(connection: HttpURLConnection) {
        // Body-building failures are logged and rethrown unchanged. A null or empty body sends
        // nothing and leaves doOutput false.
        val postData: String? = try {
            getPostBody()
        } catch (e: Exception) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to build SPNS API request body", e)
            }

            throw e
        }

        try {
            if (postData.isNullOrEmpty()) {
                return
            }

            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", String.format("Setting the HTTP request body: %s", postData))
            }

            // doOutput must be set before outputStream is requested.
            connection.doOutput = true

            connection.outputStream.use { outputStream ->
                val writer = BufferedWriter(OutputStreamWriter(outputStream, charset),
                        bufferSize)

                writer.use {
                    writer.write(postData)
                    writer.flush()
                }
            }
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to send POST data", e)
            }

            throw e
        }
    }

    /**
     * Sets the dirty data flag, if required.
     */
    private fun setDirtyDataFlag() {
        // The flag is set before the network check and only restored in resetDirtyDataFlag after
        // success, so any failed call leaves it true.
        if (shouldSetDirtyDataFlag()) {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Setting the dirty data flag")
            }

            preferences.setDirtyData(true)
        }
    }

    /**
     * Sets-up a default HTTP connection with the specified URI.
     *
     * @param uri The URI for which to initialize the connection.
     * @param authenticate Whether the connection may carry the credentials.
     * @return An [HttpURLConnection] for further usage.
     */
    @Throws(IOException::class)
    private fun setupConnection(uri: Uri, authenticate: Boolean): HttpURLConnection {
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS",
                    String.format("Setting up HTTP connection for the SPNS API request at %s", uri))
        }

        // Create a new URL
        val url: URL
        try {
            url = URL(uri.toString())
        } catch (e: MalformedURLException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to build SPNS API URL", e)
            }

            throw e
        }

        // Establish a new connection
        val connection: HttpURLConnection
        try {
            connection = url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to open connection for the SPNS API request", e)
            }

            throw e
        }

        // Set the connection request method
        try {
            connection.requestMethod = getRequestMethod()
        } catch (e: ProtocolException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to set SPNS API request method", e)
            }

            throw e
        } catch (e: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to set SPNS API request method", e)
            }

            throw e
        }

        // Set the authentication
        if (authenticate && shouldUseAuthentication()) {
            // Basic credentials are "secret:<secret>" encoded as UTF-8 Base64, e.g. secret "abc"
            // gives "Basic c2VjcmV0OmFiYw==".
            val secretKeyId = "secret"
            val authenticationString = "$secretKeyId:$secret"
            val authenticationData = authenticationString.toByteArray(charset)
            val encodedBytes = Base64.encodeToString(authenticationData, Base64.NO_WRAP)
            val splitRegEx = Regex("\\s")
            val encoded = splitRegEx.replace(encodedBytes, "")

            connection.setRequestProperty("Authorization", "Basic $encoded")
        }

        // Set the various headers
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", generateUserAgent())

        // Additional headers are applied after the defaults, so they replace Content-Type, Accept
        // or User-Agent when they use the same name.
        val additionalHeaders = provideAdditionalHeaders(uri.toString())

        if (additionalHeaders != null && additionalHeaders.isNotEmpty()) {
            val it = additionalHeaders.entries.iterator()

            while (it.hasNext()) {
                val entry = it.next()
                connection.setRequestProperty(entry.key, entry.value)
            }
        }

        // Set the connection properties
        connection.instanceFollowRedirects = true
        // Responses are never served from the HTTP cache; caching is left to getCachedResult.
        connection.useCaches = false
        connection.doInput = true

        // Return the connection
        return connection
    }

    /**
     * Validates the response code.
     *
     * @param connection A [HttpURLConnection] instance set up to process the API response.
     */
    private fun validateResponseCode(connection: HttpURLConnection) {
        // Reading responseCode sends the request if it has not been sent yet.
        val responseCode = connection.responseCode
        if (SPNSLog.LOG_ENABLED) {
            val message = String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode)
            Log.d("SPNS", message)
        }

        if (!isResponseCodeAcceptable(responseCode)) {
            val message = String.format(Locale.ROOT, "Invalid HTTP response code: %d", responseCode)
            throw SPNSCommunicationException(message, responseCode)
        }
    }

    /**
     * Performs the API call, following a single redirect if required.
     *
     * @return The result of the API call.
     */
    override fun call(): ResultType? {
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format("Performing the %s API call", name))
        }

        // Build the URL
        @Suppress("LocalVariableName") val requestUri: Uri

        // Building the URL runs the overridable getBaseUri and buildUri. Their failures are
        // wrapped with URL_INIT_ERROR.
        try {
            requestUri = url
        } catch (e: SPNSException) {
            throw SPNSCommunicationException(URL_INIT_ERROR, e)
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException(URL_INIT_ERROR, e)
        }

        // See if there is a cached result
        val cachedResult = getCachedResult(requestUri.toString())
        // A cache hit returns before the dirty flag or network is touched, so it works offline.
        if (cachedResult != null) {
            return cachedResult
        }

        // Cache the initial dirty data flag
        val initialDirtyDataFlag = preferences.hasDirtyData()

        // Set the dirty data flag, if necessary
        setDirtyDataFlag()

        // Check the network connection
        checkNetworkConnection()

        // Create a connection
        val connection = createConnection(requestUri)

        // Send the POST data and validate the response code
        try {
            // The body must be written before isRedirect reads the response code.
            sendRequestBody(connection)

            if (isRedirect(connection)) {
                val location = connection.getHeaderField("Location")

                // Only one redirect is followed, and the body, authentication and headers are sent
                // again to the new location, the authentication only to the same host, without
                // moving from HTTPS to HTTP. A redirect without a Location header falls through to
                // getResult, which the default 2xx check rejects.
                if (!location.isNullOrEmpty()) {
                    val redirect = Uri.parse(location)

                    val redirectConnection = createConnection(redirect, isRedirectAllowed(redirect, requestUri))
                    try {
                        sendRequestBody(redirectConnection)

                        return getResult(redirectConnection, redirect,
                                initialDirtyDataFlag)
                    } finally {
                        redirectConnection.disconnect()
                    }
                }
            }

            return getResult(connection, requestUri, initialDirtyDataFlag)
        } catch (e: Exception) {
            // Every failure is wrapped again, including SPNSCommunicationException. The response
            // code is kept only when the cause carried one; otherwise it is null.
            throw SPNSCommunicationException("Error while performing SPNS API call."
                    , (e as? SPNSCommunicationException)?.responseCode, e)
        } finally {
            // The original connection is disconnected in every case, including after a redirect.
            connection.disconnect()
        }
    }

    /**
     * Gets the URI to process before processing the whole URL. Override this, if you need to
     * alter the URI, e.g. change the host name etc. By default the URI remains intact.
     *
     * @return The base URI.
     * @see .buildUri
     * @see .getUrl
     */
    open fun getBaseUri(): Uri {
        val initializer = SPNSApiHelper.getInstance(preferences)

        return Uri.parse(initializer.baseUrl)
    }

    /**
     * Gets a pre-processed value. Override, if you wish to use some kind of cache.
     *
     * @param url The URL for which to read the cached result.
     * @return An instance of `ResultType` or `null`.
     */
    protected open fun getCachedResult(url: String?): ResultType? {
        return null
    }

    /**
     * @return The current device secret.
     */
    val deviceSecret: String?
        get() {
            val deviceSecret = preferences.deviceSecret

            // An empty secret is reported as missing, the same as null.
            if (deviceSecret.isNullOrEmpty()) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Device secret is not available.")
                }

                return null
            }

            return deviceSecret
        }

    /**
     * Returns the value of the given header.
     *
     * @receiver The full response headers as returned by [ ][HttpURLConnection.getHeaderFields].
     * @param header The name of the header.
     * @return The header value or `null`, if the header is not found.
     */
    @Suppress("KDocUnresolvedReference")
    protected fun Map<String, List<String>>?.getHeader(header: String): String? {
        // Names match ignoring case, as HTTP header names do (and Android's header map does), e.g.
        // "ETag" finds "Etag"; the lower-case retry below then finds nothing new.
        if (this.isNullOrEmpty()) {
            return null
        }

        var value = getHeaderValue(this, header)
        if (value.isNullOrEmpty()) {
            value = getHeaderValue(this, header.lowercase(Locale.ROOT))
        }

        return value
    }

    /**
     * @return The name of the API call.
     */
    abstract override val name: String

    /**
     * Gets the POST body, if applicable and supported.
     *
     * @return The post body or `null`, if no POST data is available.
     * @throws Exception
     */
    open fun getPostBody(): String? {
        return null
    }

    /**
     * Specifies the HTTP request method to use.
     *
     * @return The method. Either `GET` or `POST`.
     */
    open fun getRequestMethod(): String {
        return "GET"
    }

    /**
     * Produces the result for a successful response code.
     *
     * @param responseBody The response body.
     * @return The object representing the result.
     */
    open fun getResultForSuccess(responseBody: String): ResultType? {
        return null
    }

    /**
     * Gets the URL for the SPNS API request.
     *
     * @return The final URL.
     */
    val url: Uri
        get() {
            // Each access builds a fresh Uri from getBaseUri, then lets buildUri add to it.
            val uriBuilder = getBaseUri().buildUpon()
            buildUri(uriBuilder)
            return uriBuilder.build()
        }

    /**
     * Finalized the URL before returning the final URL instance. Override to add parameters
     * after the URL is built.
     *
     *
     * Override instead of [.getUrl].
     *
     * @param builder The original URI builder as built by the API client.
     * @see .getBaseUri
     * @see .getUrl
     */
    open fun buildUri(builder: Uri.Builder) {

    }

    /**
     * Determines whether the response code written by the formatted HTTP request is valid.
     *
     * @param responseCode The response code returned by the HTTP request.
     * @return True, if the request is valid and false otherwise.
     */
    open fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // By default only 2xx codes are accepted; anything else makes validateResponseCode throw.
        return responseCode in 200..299
    }

    /**
     * Override this to extract and store SPNS API specific response headers.
     *
     * @param url The URL of the original request.
     * @param headerFields The response headers as returned by [ ][HttpURLConnection.getHeaderFields].
     */
    protected open fun parseHeaders(url: String?, headerFields: Map<String, List<String>>?) {
    }

    /**
     * Any additional information to pass to the API request, e.g. *if-modified-since* etc.
     *
     * @param url The URL of the original request.
     * @return An associative map of field names on header values.
     */
    protected open fun provideAdditionalHeaders(url: String?): Map<String, String>? {
        return null
    }

    /**
     * @return `true`, if the dirty data flag should be cleared on success, `false` otherwise.
     */
    open fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    /**
     * @return `true`, if the dirty data flag should be set.
     */
    open fun shouldSetDirtyDataFlag(): Boolean {
        return true
    }

    /**
     * @return `true`, if authentication should be used for SPNServer API calls.
     */
    open fun shouldUseAuthentication(): Boolean {
        return false
    }

    companion object {

        /**
         * Size of the network buffer used for communication between the application and
         * the SPNS API servers.
         */
        private const val bufferSize = 8192
        /**
         * UTF-8 is used for the request body, the response body and the credentials.
         */
        private val charset = StandardCharsets.UTF_8
    }

}
