package start

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import org.robolectric.Shadows.shadowOf

/**
 * Plays the browser of the app's sign-in WebView against the stand-in backend (Robolectric's
 * WebView loads no pages): every address it would load, redirects too, is first offered to the
 * app's WebViewClient; pages the client lets load are fetched, and their forms submitted.
 */
object SignIn {

    class Page(val url: String, val status: Int, val body: String) {
        /** The hidden fields and action of the page's form, as the browser would post them. */
        fun submit(fields: Map<String, String>, client: WebViewClient? = null, webView: WebView? = null): Page? {
            val action = Regex("<form method=\"post\" action=\"([^\"]+)\"").find(body)?.groupValues?.get(1)
                ?: error("No form on $url: $body")
            val hidden = Regex("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").findAll(body)
                .associate { it.groupValues[1] to unescape(it.groupValues[2]) }
            return load(resolve(url, action), client, webView, hidden + fields)
        }

        /** The address of the page's link with the id, as the browser would follow it. */
        fun link(id: String): String =
            resolve(url, unescape(Regex("<a href=\"([^\"]+)\" id=\"$id\"").find(body)?.groupValues?.get(1) ?: error("No link $id on $url")))
    }

    /**
     * Opens the address as the WebView does: the client may take it (then null: the page is not
     * loaded); else it is fetched, following redirects, each offered to the client again.
     */
    fun open(url: String, client: WebViewClient? = null, webView: WebView? = null): Page? =
        if (client != null && client.shouldOverrideUrlLoading(webView, request(url, false))) null
        else load(url, client, webView, null)

    private fun load(start: String, client: WebViewClient?, webView: WebView?, form: Map<String, String>?): Page? {
        var url = start
        var post = form
        while (true) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            if (post != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { out ->
                    out.write(post!!.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }.toByteArray())
                }
            }
            val status = connection.responseCode
            if (status in 300..399) {
                url = resolve(url, connection.getHeaderField("Location"))
                post = null
                connection.disconnect()
                if (client != null && client.shouldOverrideUrlLoading(webView, request(url, true))) return null
                continue
            }
            val body = (if (status >= 400) connection.errorStream else connection.inputStream)?.use { String(it.readBytes()) } ?: ""
            client?.onPageStarted(webView, url, null)
            client?.onPageFinished(webView, url)
            return Page(url, status, body)
        }
    }

    /** The sign-in WebView of an AuthActivity. */
    fun webView(activity: Activity): WebView = views(activity.window.decorView).filterIsInstance<WebView>().single()

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The page the activity's sign-in WebView opens first, loaded as the WebView would. */
    fun firstPage(activity: Activity): Page {
        val webView = webView(activity)
        for (i in 0 until 50) {
            if (shadowOf(webView).lastLoadedUrl != null) break
            AppDriver.settle(100)
        }
        // Where the WebView's composition has not loaded its first address yet, the address its state holds.
        val url = shadowOf(webView).lastLoadedUrl ?: androidx.lifecycle.ViewModelProvider(activity as androidx.activity.ComponentActivity)[
            fi.pridarel.authentication.views.sacu.SacuViewModel::class.java].getLoginUrl()
        val page = open(url, webView.webViewClient, webView)!!
        // The page has loaded (its progress indicator goes): frames run on their own again.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        return page
    }

    /** Signs in with e-mail and password in the AuthActivity, and waits until it finishes. */
    fun logIn(activity: Activity, email: String, password: String) {
        AppDriver.settle(300)
        val webView = webView(activity)
        check(firstPage(activity).submit(mapOf("email" to email, "password" to password), webView.webViewClient, webView) == null) {
            "The stand-in did not authorize $email"
        }
        for (i in 0 until 100) {
            if (activity.isFinishing) return
            AppDriver.settle(100)
        }
    }

    /**
     * Opens the account page of the started SyvolixActivity by its route (my_syvolix), logs in from
     * its log-in button (the AuthActivity it starts) and comes back to it.
     */
    fun logInFromAccountPage(activity: Activity, email: String, password: String) {
        val host = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<androidx.navigation.fragment.NavHostFragment>().single()
        host.navController.navigate("my_syvolix")
        AppDriver.settle(1000)
        check(AppDriver.click(activity, activity.getString(fi.pridarel.syvolix.R.string.login))) { "No log-in button: ${AppDriver.texts(activity)}" }
        val intent = shadowOf(activity).nextStartedActivity
        // The sign-in page's progress indicator animates until the page has loaded: frames come as the clock is advanced.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val auth = org.robolectric.Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        logIn(auth.get(), email, password)
        auth.pause().stop().destroy()
        AppDriver.settle(2000)
    }

    class Tokens(val ssoAccess: String, val ssoRefresh: String, val ovpAccess: String, val ovpRefresh: String)

    /** The tokens the stand-in's sign-in gives for the account: its SSO code exchanged, then the OVP token. */
    fun tokens(base: String, email: String, password: String): Tokens {
        val form = open("$base/v2/sso/init/login?client=test")!!
        val authorized = Uri.parse(redirectOf(form, mapOf("email" to email, "password" to password)))
        val sso = JSONObject(http("GET", "$base/v2/sso/token?code=${enc(authorized.getQueryParameter("code")!!)}&state=${enc(authorized.getQueryParameter("state")!!)}", null))
        val ovp = JSONObject(http("POST", "$base/v2/token", "Bearer ${sso.getString("accessToken")}"))
        return Tokens(sso.getString("accessToken"), sso.getString("refreshToken"), ovp.getString("accessToken"), ovp.getString("refreshToken"))
    }

    /** The address the form's answer redirects to (the authorized address for right credentials). */
    private fun redirectOf(page: Page, fields: Map<String, String>): String? {
        var target: String? = null
        page.submit(fields, object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                target = request!!.url.toString()
                return true
            }
        })
        return target
    }

    private fun http(method: String, url: String, authorization: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        authorization?.let { connection.setRequestProperty("Authorization", it) }
        if (method == "POST") {
            connection.doOutput = true
            connection.outputStream.close()
        }
        check(connection.responseCode == 200) { "$method $url: ${connection.responseCode}" }
        return connection.inputStream.use { String(it.readBytes()) }
    }

    /** The token with its expiry an hour before its issue (its signature no longer matches: the server refuses it). */
    fun expired(token: String): String {
        val parts = token.split(".")
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1])))
        claims.put("exp", claims.getLong("iat") - 3600)
        return parts[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().toByteArray()) + "." + parts[2]
    }

    fun request(url: String, redirect: Boolean): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun resolve(base: String, location: String) = URL(URL(base), location).toString()

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun unescape(s: String) = s.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'")
}
