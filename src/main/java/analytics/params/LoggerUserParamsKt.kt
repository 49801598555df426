package analytics.params

import analytics.heartbeat.LoggerUserParams
import app.podcast.ClientConfig

/**
 * The user, device and consent parameters of the logger events, read from the client config at the
 * time of the call. Values the config does not hold are sent as empty strings.
 */
fun createLoggerUserParams(pridarelEnv: ClientConfig): LoggerUserParams {
    val envOptions = pridarelEnv.envOptions
    val session = pridarelEnv.account.userSession
    val consentData = envOptions.consentData
    return LoggerUserParams(
        appName = envOptions.getAppName(),
        playerName = "",
        clientSite = envOptions.getServiceName(),
        platformType = envOptions.getPlatformType().value,
        playerType = envOptions.getOsName(),
        playerVersion = envOptions.getVersionName(),
        pageName = "",
        scapiId = "",
        scapiIdE = "",
        mirrored = "",
        ab = "",
        serviceName = envOptions.getServiceName(),
        serviceRole = session.role,
        browserUrl = "",
        ceid = envOptions.getCeid() ?: "",
        gacid = envOptions.getAnalyticsInstanceId(),
        eid = envOptions.getDefaultDeviceId(),
        // The advertising id is kept in the language field of the options.
        advertisingId = envOptions.language,
        currentSite = envOptions.getServiceName(),
        gaid = envOptions.language,
        pne = false,
        consentOdc = !envOptions.optedOut,
        consentP1 = consentData.purpose1Consent,
        said = envOptions.getDeviceTokenKey(),
        ecid = envOptions.getAdId(),
        products = session.getEntitlements().joinToString(","),
        spad = consentData.spad,
        spam = consentData.spam,
        spcx = consentData.spcx,
        spma = consentData.spma,
        sppd = consentData.sppd,
        customPurposes = "",
        m4ProgramId = "",
        m4ProductionId = "",
        appInstanceId = envOptions.getAnalyticsInstanceId(),
        sessionId = envOptions.getAnalyticsUserId(),
    )
}
