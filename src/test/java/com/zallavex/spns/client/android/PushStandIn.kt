package com.zallavex.spns.client.android

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.json.JSONObject
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Timer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * The push service stand-in (stubs.backend.BackendServer) for one test, with the library pointed at
 * it through the custom servers it reads from its preferences, WorkManager on a synchronous
 * executor, and the library's process-wide state dropped before and after.
 */
class PushStandIn : ExternalResource() {
    lateinit var app: Application
    var port = 0
    val base get() = "http://127.0.0.1:$port"
    val configuration = SPNSConfiguration(fcmSender = "123456789012", spnsSecret = "syvolix-app-secret")

    override fun before() {
        restartProcess()
        app = ApplicationProvider.getApplicationContext()
        port = BackendServer.start(0)
        val direct = Executor { it.run() }
        val work = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, work, WorkManagerTaskExecutor(direct)))
        SPNSPreferences.getInstance(app).apply {
            customConfigurationServer = "$base/push/configurations/"
            customServer = "$base/push/api/"
            customPingServer = "$base/push/ping/api/"
        }
    }

    override fun after() {
        restartProcess()
        BackendServer.stop(port)
    }

    fun spns(): SPNS = SPNS.getInstance(app, configuration)

    /** SPNS as the app starts it, registered with the stand-in through the first ping. */
    fun registered(): SPNS = spns().also { spns -> done { spns.ping(it) } }

    /** Runs [start] with a listener and waits for its outcome. */
    fun done(start: (SPNSTaskListener) -> Unit) {
        val latch = CountDownLatch(1)
        var failure: Throwable? = null
        start(object : SPNSTaskListener() {
            override fun onSuccess() = latch.countDown()
            override fun onFailure(cause: Throwable) { failure = cause; latch.countDown() }
        })
        await { latch.count == 0L }
        failure?.let { throw AssertionError("task failed", it) }
    }

    /** Waits for [condition], letting the main looper run meanwhile. */
    fun await(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in $seconds s")
    }

    /** The registration as the stand-in serves it (tags, push_enabled, in_app_enabled). */
    fun registration(deviceSecret: String): JSONObject {
        val connection = URL("$base/push/api/sync/$deviceSecret").openConnection() as HttpURLConnection
        return try {
            JSONObject(connection.inputStream.bufferedReader().readText())
        } finally {
            connection.disconnect()
        }
    }

    /** Delivery statistics the stand-in received (request, event, timestamp, details, device). */
    fun deliveryStatistics(): List<Map<String, Any?>> = synchronized(store) {
        @Suppress("UNCHECKED_CAST")
        (field(store, "deliveryStatistics") as List<Map<String, Any?>>).toList()
    }

    /** Locations the stand-in received for the device. */
    fun locations(deviceSecret: String): List<Map<String, Any?>> = synchronized(store) {
        @Suppress("UNCHECKED_CAST")
        (field(store, "locations") as Map<String, List<Map<String, Any?>>>)[deviceSecret].orEmpty().toList()
    }

    /** The remote configuration this stand-in serves, to change before the library reads it. */
    @Suppress("UNCHECKED_CAST")
    fun remoteConfiguration(): MutableMap<String, Any?> =
        (field(field(server, "content"), "push") as Map<String, Any?>)["configuration"] as MutableMap<String, Any?>

    /** Drops what the library keeps in memory, as a new process would; its preferences stay. */
    fun restartProcess() {
        (static(SPNSExecutor::class.java, "instance") as SPNSExecutor?)
            ?.let { (field(it, "executor") as ExecutorService).shutdownNow() }
        (static(SPNSDeliveryStatisticsManager::class.java, "deliveryTimer") as Timer?)?.cancel()
        for ((owner, name) in listOf(
            SPNS::class.java to "instance", SPNS::class.java to "usedPropertiesFileName",
            SPNSApiHelper::class.java to "sInstance", SPNSExecutor::class.java to "instance",
            SPNSDeliveryStatisticsManager::class.java to "deliveryTimer",
            SPNSInboxManagerEngine::class.java to "instance", SPNSInboxPreferences::class.java to "sInstance",
            SPNSLifecycleCallbackManager::class.java to "sInstance", SPNSLocationManager::class.java to "instance",
            SPNSLocationPreferences::class.java to "sInstance", SPNSPreferences::class.java to "sInstance",
        )) owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }

    private val server: Any
        get() = (static(BackendServer::class.java, "RUNNING") as Map<*, *>)[port]!!
    private val store: Any get() = field(server, "store")

    private fun static(owner: Class<*>, name: String): Any? =
        owner.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun field(target: Any, name: String): Any =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
}
