/*
 * Gathers facts about the device, the app, analytics and consent for one install, and exposes them
 * through getters and a few setters. Construction reads the package name, version and label,
 * settles tablet versus phone, and loads or creates a persisted device id. It also starts
 * asynchronous Firebase lookups and blocks while the consent repository loads the consent data.
 * Property initializers and the two init blocks run from top to bottom, so each block sees every
 * field declared above it. Subclasses supply the provider, the keys, device details and the tablet
 * check.
 */
package app.podcast

import logging.Log2
import consent.ConsentData
import consent.ConsentRepository
import app.preferences.PreferenceFlags
import auth2.AuthSession
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import fi.pridarel.core.player.PlatformType
import java.util.UUID
import kotlinx.coroutines.runBlocking

abstract class EnvOptions(private val context: Context, private val deviceStorage: AuthSession, consentRepository: ConsentRepository) {
    var language: String = ""
    var region: String = ""
    var optedOut: Boolean = false
    private val packageName = readPackageName(context)
    private var fromStore = false
    var clientId: String = ""

    private val versionName = readVersionName(context)
    private var carDisplay = false
    /**
     * This is computed once, during base construction, through the abstract isTabletDevice, so the
     * value never changes afterwards.
     */
    private val tablet = isTabletDevice(context)
    private val api = Build.VERSION.SDK_INT
    private val deviceId = getOrCreateDeviceId(context)
    /**
     * This keeps the id created at construction.
     */
    private val defaultDeviceId = deviceId
    private val appLabel = readAppLabel(context)
    private val buildNumber = 1188
    private var analyticsInstanceId: String = ""
    private var analyticsUserId: String = ""
    private val consentRepository: ConsentRepository
    private var adIdValue: String = ""
    /**
     * A missing or blank stored id is replaced by a random UUID and written back, so later
     * launches read the same id.
     */
    private fun getOrCreateDeviceId(context: Context): String {
        var id = PreferenceFlags.getDrmDeviceId(context)
        if (id == null || id.isBlank()) {
            id = UUID.randomUUID().toString()
            PreferenceFlags.setDrmDeviceId(context, id)
        }
        return id
    }

    private fun listenForAppInstanceId() {
        // The id arrives later through a listener. Until then, getAnalyticsInstanceId returns "",
        // and a null result also leaves it "".
        FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener {
            analyticsInstanceId = it.result ?: ""
        }
    }

    private fun listenForUserId() {
        // The session id, which is a number, is stored as text in analyticsUserId. A null result
        // gives "". getAnalyticsUserId returns "" until this listener fires.
        FirebaseAnalytics.getInstance(context).sessionId.addOnCompleteListener {
            analyticsUserId = if (it.result != null) it.result.toString() else ""
        }
    }

    /**
     * consentRepository is assigned here because it is a plain constructor parameter, not a
     * property.
     */
    init {
        this.consentRepository = consentRepository
        listenForAppInstanceId()
        listenForUserId()
    }

    private fun readAppLabel(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means there is no string resource, so the raw nonLocalizedLabel is used
        // instead.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    private fun readPackageName(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package aborts construction with a RuntimeException.
            throw RuntimeException("Failed to find package")
        }
    }

    private fun readVersionName(context: Context): String {
        try {
            // A null versionName fails the !! check and throws during construction.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Failed to find package")
        }
    }

    abstract fun getProviderName(): String

    /** The api key of the login (OVP auth) service. */
    abstract val apiKey: String

    /** The client id the SSO login and sign-out send. */
    abstract val client: String

    /** The consumer service the OVP token calls send. */
    abstract val ovpClientId: String

    /** The client id of the Google sign-in. */
    abstract fun environmentName(): String

    fun clearSession() = deviceStorage.clearSession()

    fun hasConsent(): Boolean {
        return consentData.hasConsent()
    }

    fun getAnalyticsUserId(): String {
        return analyticsUserId
    }

    fun getDefaultDeviceId(): String {
        return defaultDeviceId
    }

    lateinit var consentData: ConsentData

    /**
     * runBlocking holds the constructing thread until the consents load. After that, consentData
     * is set for every consent getter.
     */
    init {
        runBlocking {
            consentData = consentRepository.getConsents()
        }
    }

    fun getConsentString(): String {
        return consentData.getConsentString()
    }

    fun isAdsAllowed(): Boolean {
        return consentData.isAdsAllowed()
    }

    fun isAnalyticsAllowed(): Boolean {
        return consentData.isAnalyticsAllowed()
    }

    fun isMarketingAllowed(): Boolean {
        return consentData.isMarketingAllowed()
    }

    fun isPersonalizationAllowed(): Boolean {
        return consentData.isPersonalizationAllowed()
    }

    fun isThirdPartyAllowed(): Boolean {
        return consentData.isThirdPartyAllowed()
    }

    fun isDataSaleAllowed(): Boolean {
        return consentData.isDataSaleAllowed()
    }

    fun getPackageName(): String {
        return packageName
    }

    /**
     * A car display takes priority over a tablet, and a phone is the fallback.
     */
    fun getPlatformType(): PlatformType =
        if (carDisplay) PlatformType.CarDisplay else if (tablet) PlatformType.Tablet else PlatformType.MobilePhone

    fun getOsVersionLabel(): String {
        return "Android ${Build.VERSION.RELEASE}"
    }

    fun getCeid(): String? =
        PreferenceFlags.getRacCeid(context)

    fun getDeviceClass(): String =
            if (tablet) "tablet" else "phone"

    /**
     * This returns the current value of the session's authStatus.
     */
    fun getDeviceTokenKey(): String {
        val auth = deviceStorage.authStatus
        return auth.value
    }

    // Package and version followed by the system agent from its first " (" on
    fun getUserAgent(): String {
        // For the agent "Dalvik/2.1.0 (Linux; U; Android 13)", appending " (" makes indexOf always
        // succeed, and end drops the appended pair. The result is "pkg/1.0 (Linux; U; Android
        // 13)". With no agent, or an agent without " (", start equals end and nothing follows the
        // version.
        val appName = System.getProperty("http.agent") ?: ""
        val finalName = appName + " ("
        val start = finalName.indexOf(" (")
        val end = finalName.length - 2
        val nmdid = finalName.substring(start, end)
        return ("$packageName/$versionName$nmdid")
    }

    abstract fun getAppName(): String

    abstract fun getDeviceSerial(): String

    abstract fun getDeviceModel(): String

    abstract fun getOsName(): String

    abstract fun getManufacturer(): String

    abstract fun getLocale(): String

    abstract fun getTimeZone(): String

    abstract fun getBrandName(): String

    abstract fun getServiceName(): String

    abstract fun isProduction(): Boolean

    fun isFromStore(): Boolean =
        fromStore

    fun setCarDisplay(carDisplay: Boolean) {
        this.carDisplay = carDisplay
    }

    fun isTablet(): Boolean =
        tablet

    /**
     * A ceid is generated only when none is stored, so an existing value is kept.
     */
    fun ensureCeid() {
        val ceid = getCeid()
        if (ceid == null) {
            PreferenceFlags.generateRacCeid(context)
        } else {
            Log2.debug("No need to create new ceid")
        }
    }

    /**
     * Only the ceid is cleared; the persisted device id stays.
     */
    fun clearStoredIds() {
        PreferenceFlags.clearRacCeid(context)
    }

    abstract fun isTabletDevice(context: Context): Boolean

    fun getAdId(): String {
        return adIdValue
    }

    fun setAdIdValue(id: String) {
        adIdValue = id
    }

    /**
     * Targeting stays on until setTargetingEnabled(false) is called.
     */
    private var targetingEnabled = true
    private var appSetId: String = ""

    fun isTargetingEnabled(): Boolean = targetingEnabled

    fun setTargetingEnabled(enabled: Boolean) {
        targetingEnabled = enabled
    }

    fun getAppSetId(): String = appSetId

    fun setAppSetId(id: String) {
        appSetId = id
    }

    fun getDefaultId(): String {
        return deviceId
    }

    fun getAnalyticsInstanceId(): String {
        return analyticsInstanceId
    }

    fun getVersionName(): String {
        return versionName
    }

    fun getBuildNumber(): Int {
        return buildNumber
    }

    /**
     * GDPR counts as applied until disableGdpr is called.
     */
    private var gdprApplied = true

    /** Whether GDPR applies to the user, as the consent platform last said. */
    val isGdprApplied: Boolean
        get() = gdprApplied

    fun enableGdpr() {
        gdprApplied = true
    }

    fun disableGdpr() {
        gdprApplied = false
    }

    /** The consent platform's account, property and the suffix of its user ids. */
    abstract val accountId: Int

    abstract val propertyName: String

    abstract val authSuffix: String
}
