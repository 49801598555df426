package start

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import kotlinx.coroutines.launch
import java.time.Duration

/**
 * Drives the app on Robolectric: the stand-in backend, the start activity by its launcher intent or
 * a VIEW intent, the main looper, clicks by text, the texts on screen and a PNG of the window.
 */
object AppDriver {

    /**
     * Starts the stand-in backend on a free port and points the app's backend profile at it (the
     * system property the stand-in profile reads). Call before the application is created.
     */
    fun startBackend(): Int {
        val port = BackendServer.start(0)
        System.setProperty("backend.standin.port", port.toString())
        return port
    }

    /** Exceptions that reached a thread's end uncaught, with their thread's name. */
    val uncaught = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Throwable>>())

    /**
     * Stands in for Android's default handler of uncaught exceptions, which ends the app's process:
     * here the exception is printed and kept. Crashlytics hands exceptions on to it (and ends the
     * JVM when there is none). Call before the application is created.
     */
    fun installExceptionHandler() {
        // The app's own log (Timber) goes to Robolectric's log, as a debug build's does.
        if (timber.log.Timber.treeCount == 0) timber.log.Timber.plant(timber.log.Timber.DebugTree())
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("Uncaught exception in thread ${thread.name}:")
            e.printStackTrace()
            uncaught += thread.name to e
        }
    }

    /**
     * Lets the app's media session service be bound, as Android does: the service is created the
     * first time (its onCreate runs) and each bind of its session interfaces gets its binder.
     */
    fun bindSessionServices() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Each test has its own application: services of an earlier test's are not reused.
        if (servicesOf !== context) {
            // An earlier test's service can't be stopped here (its player waits on that test's
            // clock): only its sessions are released, as media3 allows one session of an id.
            services.values.forEach { (it as? MediaSessionService)?.sessions?.forEach { s -> runCatching { s.release() } } }
            services.clear()
            servicesOf = context
        }
        for (action in listOf(MediaLibraryService.SERVICE_INTERFACE, MediaSessionService.SERVICE_INTERFACE)) {
            val query = Intent(action).setPackage(context.packageName)
            for (info in context.packageManager.queryIntentServices(query, 0)) {
                val component = ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
                val service = services.getOrPut(component) {
                    @Suppress("UNCHECKED_CAST")
                    val serviceClass = Class.forName(component.className) as Class<Service>
                    Robolectric.buildService(serviceClass).create().get()
                }
                for (bound in listOf(MediaLibraryService.SERVICE_INTERFACE, MediaSessionService.SERVICE_INTERFACE)) {
                    val intent = Intent(bound).setClassName(component.packageName, component.className)
                    shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                        intent, component, service.onBind(intent),
                    )
                }
            }
        }
    }

    val services = mutableMapOf<ComponentName, Service>()
    private var servicesOf: Context? = null

    /**
     * Stops the services [bindSessionServices] created, as Android does when their process ends:
     * their onDestroy releases their media sessions (media3 allows one session of an id at a time).
     */
    fun stopServices() {
        services.values.forEach { service -> runCatching { service.onDestroy() } }
        services.clear()
    }

    /**
     * The set-up of a test that plays: the services stopped after each test ([stopServices]). A
     * rule (@get:Rule) next to the class's [StandInBackend].
     */
    fun playback(): org.junit.rules.TestRule = object : org.junit.rules.ExternalResource() {
        override fun after() = stopServices()
    }

    /** The media session service bound by [bindSessionServices], to stop it as Android would. */
    fun service(name: String): Service? = services.entries.firstOrNull { it.key.className == name }?.value

    /**
     * Signs in as the sign-in web page would: opens the app's SSO login address on the stand-in,
     * posts the account's form there, and hands the address it is sent to (with the code) to the
     * login view model, as its web view client does: the activity's, or without an activity one
     * built as the app's graph builds it. True once the app has a user session.
     */
    fun login(
        activity: androidx.activity.ComponentActivity? = null,
        email: String = "testi.kayttaja@example.com",
        password: String = "salasana1",
    ): Boolean {
        val env = AppGraph.app.pridarelEnv
        val model = if (activity != null) {
            androidx.lifecycle.ViewModelProvider(activity)[fi.pridarel.authentication.views.sacu.SacuViewModel::class.java]
        } else {
            fi.pridarel.authentication.views.sacu.SacuViewModel(
                app.auth4.SacuUseCases(AppGraph.get("ovpAuthRepository"), env), env, kotlinx.coroutines.Dispatchers.IO,
            )
        }
        val start = java.net.URL(model.getLoginUrl())
        val init = (start.openConnection() as java.net.HttpURLConnection).apply { instanceFollowRedirects = false }
        val formUri = Uri.parse(java.net.URL(start, init.getHeaderField("Location")).toString())
        init.disconnect()
        val post = (java.net.URL(start, "/v2/sso/kirjaudu").openConnection() as java.net.HttpURLConnection).apply {
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        }
        val form = mapOf(
            "email" to email, "password" to password,
            "state" to (formUri.getQueryParameter("state") ?: ""), "client" to (formUri.getQueryParameter("client") ?: ""),
        ).entries.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v, "UTF-8") }
        post.outputStream.use { it.write(form.toByteArray()) }
        val authorized = post.getHeaderField("Location") ?: return false
        post.disconnect()
        model.onSsoUriReceived(Uri.parse(java.net.URL(start, authorized).toString()))
        return settleUntil(10_000) { env.account.fetchUserSession().blockingGet().isLoggedIn }
    }

    /**
     * Puts the device online: the system reports a validated Wi-Fi network with internet (as
     * downloads and the device API ask) to the callbacks registered for it (the app's, WorkManager's
     * network constraint), as Android does.
     */
    fun online() {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.net.ConnectivityManager::class.java)
        val network = connectivity.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).apply {
            addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            for (c in listOf(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET, android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) addCapability(c)
        }
        val shadow = shadowOf(connectivity)
        shadow.setNetworkCapabilities(network, capabilities)
        shadow.networkCallbacks.toList().forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
    }

    /** Lets the main looper run until the condition holds or the time is up; the condition's last value. */
    fun settleUntil(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) settle(50)
        return condition()
    }

    fun stopBackend(port: Int) {
        BackendServer.stop(port)
        System.clearProperty("backend.standin.port")
    }

    /**
     * The intent Android would start the app with: the launcher intent, or a VIEW intent for the
     * URL, resolved through the manifest's intent filters.
     */
    fun startIntent(url: String?): Intent {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = if (url.isNullOrBlank()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: error("${context.packageName} has no launcher activity")
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(context.packageName)
        }
        val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?: error("No activity of ${context.packageName} handles $intent")
        return Intent(intent).setClassName(info.packageName, info.name)
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): ActivityController<Activity> {
        startProcess()
        bindSessionServices()
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    /**
     * What the start of the app's process does before its first activity, once an application:
     * Android creates the manifest's content providers (androidx.startup's initializers), which
     * Robolectric does not; and the push library is pointed at the stand-in through its own
     * custom-server preferences (the app names the live service).
     */
    @Suppress("UNCHECKED_CAST")
    private fun startProcess() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        if (processOf === context) return
        processOf = context
        context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
            ?.forEach { Robolectric.setupContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>) }
        val base = "http://127.0.0.1:" + (System.getProperty("backend.standin.port") ?: return)
        com.zallavex.spns.client.android.SPNSPreferences.getInstance(context).apply {
            customConfigurationServer = "$base/push/configurations/"
            customServer = "$base/push/api/"
            customPingServer = "$base/push/ping/api/"
        }
    }

    private var processOf: Context? = null

    /**
     * Whether [settle] draws the windows on each frame, as a device does. Robolectric draws none, so
     * a crossfade (Glide's, Coil's) stays at its first frame, the placeholder, until the PNG is drawn,
     * and an image that Coil sizes by its drawing (rememberAsyncImagePainter) is not asked for.
     */
    var drawFrames = false
    private var frame: Bitmap? = null

    /**
     * Lets the main looper run for the given time, on the looper's clock and the real one, so that
     * work posted from background threads (network, database) reaches the screen.
     */
    fun settle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(16))
            if (drawFrames) windowViews().filter { it.isShown }.forEach { frame = draw(it, frame) }
            Thread.sleep(16)
        }
        looper.idle()
    }

    /**
     * The activity's window, then the windows over it in the order they were added: dialogs,
     * bottom sheets and popups (the toolbar's overflow menu), as the window manager holds them.
     */
    fun roots(activity: Activity): List<View> {
        val windows = windowViews()
        val over = windows.dropWhile { it !== activity.window.decorView }.drop(1)
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return (listOf(activity.window.decorView) + over + dialogs.filter { it !in windows }).distinct()
    }

    /** The window manager's root views, oldest first; empty where its field is not readable. */
    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        (field.get(instance) as List<View>).toList()
    }.getOrDefault(emptyList())

    /** The texts shown, in the order of the view tree (Compose texts from its semantics tree). */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        roots(activity).forEach { collectTexts(it, out) }
        return out
    }

    /** Fails unless the text shows within 20 s. */
    fun shows(activity: Activity, text: String) =
        org.junit.Assert.assertTrue("\"$text\" not in ${texts(activity)}", waitForText(activity, text))

    /** The texts shown under [root], one page's own. */
    fun texts(root: View): List<String> = mutableListOf<String>().also { collectTexts(root, it) }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is RootForTest) {
            prepareSemantics(view)
            view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).forEach { node ->
                nodeTexts(node).forEach { if (it.isNotBlank()) out += it }
            }
        }
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }

    /**
     * Compose keeps its semantics tree up to date only while accessibility (or a test) asks for
     * it, as Android's accessibility services do.
     */
    private fun prepareSemantics(root: RootForTest) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        root.forceAccessibilityForTesting(true)
        root.measureAndLayoutForTest()
    }

    private fun nodeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Starts the app by the launcher intent, or by a VIEW intent for [url], and lets it settle. */
    fun start(url: String? = null, millis: Long = 3000): Activity {
        val activity = launch(startIntent(url)).get()
        settle(millis)
        return activity
    }

    /** Opens the page of the route in the activity's nav host, as the app's navigator does. */
    fun navigate(activity: Activity, route: String) {
        val host = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<androidx.navigation.fragment.NavHostFragment>().first()
        host.navController.navigate(route)
    }

    /** Lets the main looper run until a text containing [text] shows, at most [millis]; true when it shows. */
    fun waitForText(activity: Activity, text: String, millis: Long = 20000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (texts(activity).any { text in it }) return true
            settle(200)
        }
        return texts(activity).any { text in it }
    }

    /** The route of the nav host's current page, when the activity has a nav host. */
    fun screen(activity: Activity): String? {
        val host = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<androidx.navigation.fragment.NavHostFragment>()?.firstOrNull() ?: return null
        return host.navController.currentDestination?.let { it.route ?: it.displayName }
    }

    /**
     * Clicks the view or Compose element showing the text (or with it as its content description):
     * an exact match first, else the first that contains it. False when nothing shows it.
     */
    fun click(activity: Activity, text: String): Boolean =
        clickMatching(activity) { it == text } || clickMenuItem(activity, text) ||
            clickMatching(activity) { it.contains(text) }

    /**
     * Selects the toolbar menu item of the title, also one in the overflow menu, or the bottom
     * navigation item of the title (its label shows only while it is selected).
     */
    private fun clickMenuItem(activity: Activity, title: String): Boolean {
        for (bar in views(activity.window.decorView).filterIsInstance<BottomNavigationView>()) {
            if (!bar.isShown) continue
            val menu = bar.menu
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item.isVisible && item.title?.toString() == title) {
                    bar.selectedItemId = item.itemId
                    return true
                }
            }
        }
        for (toolbar in views(activity.window.decorView).filterIsInstance<Toolbar>()) {
            val menu = toolbar.menu
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item.isVisible && item.title?.toString() == title) {
                    return menu.performIdentifierAction(item.itemId, 0)
                }
            }
        }
        return false
    }

    /** Types the text into the shown text field whose hint is [hint]; false when none shows. */
    fun type(activity: Activity, hint: String, text: String): Boolean {
        val field = views(activity.window.decorView).filterIsInstance<android.widget.EditText>()
            .firstOrNull { it.isShown && it.hint?.toString() == hint } ?: return false
        field.setText(text)
        return true
    }

    /** The view and all views under it. */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Clicks the first switch shown (a toggleable Compose node, which has no text of its own). */
    fun clickSwitch(activity: Activity): Boolean {
        val node = roots(activity).flatMap { views(it) }.filter { it.isShown }.filterIsInstance<RootForTest>()
            .onEach { prepareSemantics(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null } ?: return false
        node.config[SemanticsActions.OnClick].action?.invoke()
        return true
    }

    private fun clickMatching(activity: Activity, matches: (String) -> Boolean): Boolean {
        for (root in roots(activity).reversed()) {
            if (clickView(root, matches)) return true
        }
        return false
    }

    private fun clickView(view: View, matches: (String) -> Boolean): Boolean {
        if (!view.isShown) return false
        if (view is RootForTest) {
            prepareSemantics(view)
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (nodeTexts(node) + (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()))
                        .any { matches(it) }
            }
            if (node != null) {
                node.config[SemanticsActions.OnClick].action?.invoke()
                return true
            }
        }
        val shown = (view as? TextView)?.text?.toString()
        if ((shown != null && matches(shown)) || view.contentDescription?.toString()?.let(matches) == true) {
            var target: View? = view
            while (target != null && !target.isClickable) {
                // A row of a list (a popup menu's items): the list clicks its item.
                val list = target.parent as? android.widget.AdapterView<*>
                if (list != null) {
                    val position = list.getPositionForView(target)
                    return list.performItemClick(target, position, list.getItemIdAtPosition(position))
                }
                target = target.parent as? View
            }
            if (target != null) {
                target.performClick()
                return true
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickView(view.getChildAt(i), matches)) return true
        return false
    }

    /** The colour the window draws at the middle of the first shown Compose element with the content description. */
    fun colourOf(activity: Activity, description: String): Int? {
        val node = roots(activity).flatMap { views(it) }.filter { it.isShown }.filterIsInstance<RootForTest>()
            .onEach { prepareSemantics(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .firstOrNull { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } ?: return null
        val middle = node.boundsInWindow.center
        return draw(activity.window.decorView).getPixel(middle.x.toInt(), middle.y.toInt())
    }

    /** Draws the activity's window into a PNG file. */
    fun savePng(activity: Activity, file: File): File {
        val bitmap = draw(activity.window.decorView)
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absoluteFile
    }

    /** The view drawn into a bitmap of its size, or into [reuse] where that is large enough. */
    fun draw(view: View, reuse: Bitmap? = null): Bitmap {
        val bitmap = reuse?.takeIf { it.width >= view.width && it.height >= view.height }
            ?: Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** The view model of the given class, built by the activity's Hilt factory from the app's graph. */
    fun <T : androidx.lifecycle.ViewModel> viewModel(activity: Activity, type: Class<T>): T =
        androidx.lifecycle.ViewModelProvider(activity as androidx.activity.ComponentActivity)[type]

    /** Lets the main looper run until the probe gives a value; fails after the given time. */
    fun <T : Any> await(millis: Long = 15000, seen: () -> Any? = { null }, probe: () -> T?): T {
        val end = System.currentTimeMillis() + millis
        while (true) {
            probe()?.let { return it }
            check(System.currentTimeMillis() < end) { "Nothing came within $millis ms; last seen: ${seen()}" }
            settle(50)
        }
    }

    /** What a list showing paging data has loaded: its items and its load states (none for static data). */
    class Paged<T : Any>(val items: List<T>, val states: androidx.paging.CombinedLoadStates?)

    /**
     * Presents the paging data as a list on screen would, on the main thread: its first page, or
     * (all = true) every page, reading to the last item until the end is reached or a load fails.
     */
    fun <T : Any> paged(data: androidx.paging.PagingData<T>, all: Boolean = false): Paged<T> {
        val presenter = object : androidx.paging.PagingDataPresenter<T>(kotlinx.coroutines.Dispatchers.Main) {
            override suspend fun presentPagingDataEvent(event: androidx.paging.PagingDataEvent<T>) {}
        }
        val job = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch { presenter.collectFrom(data) }
        val loading = androidx.paging.LoadState.Loading
        // Static data (PagingData.from) reports no load states, only its items (which may be none).
        val start = System.currentTimeMillis()
        fun settled(): Any? = presenter.loadStateFlow.value?.takeIf {
            it.refresh != loading && it.append != loading && it.source.refresh != loading
        } ?: Unit.takeIf {
            presenter.loadStateFlow.value == null && (presenter.size > 0 || System.currentTimeMillis() - start > 500)
        }
        try {
            val seen = { "${presenter.loadStateFlow.value}, ${presenter.size} items" }
            await(seen = seen) { settled() }
            while (all) {
                val states = presenter.loadStateFlow.value ?: break
                if (states.append !is androidx.paging.LoadState.NotLoading || states.append.endOfPaginationReached) break
                val size = presenter.size
                if (size > 0) presenter[size - 1]
                settle(200)
                await(seen = seen) { settled() }
                if (presenter.size == size && presenter.loadStateFlow.value?.append?.endOfPaginationReached != true) break
            }
            return Paged(presenter.snapshot().items, presenter.loadStateFlow.value)
        } finally {
            job.cancel()
        }
    }

    /** A private field of an object the app's graph built (a view model's use case or repository). */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(owner: Any, name: String): T {
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            runCatching { type!!.getDeclaredField(name) }.getOrNull()?.let {
                it.isAccessible = true
                return it.get(owner) as T
            }
            type = type.superclass
        }
        error("${owner.javaClass.name} has no field $name")
    }
}
