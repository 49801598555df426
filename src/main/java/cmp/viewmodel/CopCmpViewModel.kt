/*
 * Builds one consent client per distinct user configuration and pairs it with the consent state
 * events that this view model emits. User info from cmpUseCases becomes an InternalSpConfig on
 * ioDispatcher. Each new config creates a client, loads its message and keeps it until the next
 * config replaces it, and the replaced client is then disposed. Client callbacks and UI requests
 * push ConsentState values into a shared flow, and the returned flow combines the latest client
 * with the latest state.
 */
package cmp.viewmodel

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.consent3.CmpError
import app.consent3.CmpUserInfo
import app.consent3.ConsentClient
import app.consent3.ConsentState
import app.consent3.DismissedState
import app.consent3.ErrorState
import app.consent3.HideUi
import app.consent3.IdleState
import app.consent3.InternalCmpConfig
import app.consent3.InternalSpConfig
import app.consent3.ConsentAction2.LoadPM as LoadPm
import app.consent3.ShowUi
import app.consent3.ConsentConfig
import app.podcast.ClientConfig
import cmp.consent.InternalConsentClient
import cmp.consent.SpClientHandler
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import consent.usecase.CmpUseCases
import consent.usecase.ConsentUseCases
import logging.Log2 as DebugLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow.SUSPEND
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class CopCmpViewModel(
    private val cmpUseCases: CmpUseCases,
    private val consentUseCases: ConsentUseCases,
    private val environment: ClientConfig,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel(), InternalConsentClient {

    private val authSuffix = environment.envOptions.authSuffix

    /**
     * With no replay and no buffer, an emit made while nobody collects is dropped, and with
     * collectors emit suspends until each has received the value.
     */
    private val clientEvents: MutableSharedFlow<ConsentState> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = SUSPEND
    )

    private val sharedEvents: SharedFlow<ConsentState> = clientEvents.asSharedFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getConsentClientEvents(
        activity: Activity
    ): Flow<Pair<ConsentClient, ConsentState>> {
        // The first distinctUntilChanged skips rereading the cmp config for repeated user info.
        // The second, after flowOn, skips rebuilding the client when different user info yields an
        // equal InternalSpConfig.
        val clientConfigs: Flow<InternalSpConfig> = cmpUseCases.getCmpUserInfo()
            .distinctUntilChanged()
            .map { userInfo ->
                val cmpConfig = consentUseCases.getCmpConfig()
                InternalSpConfig(
                    spConfig = buildSpConfig(
                        userInfo = userInfo,
                        config = cmpConfig
                    ),
                    authId = buildCmpAuthId(
                        shogunId = userInfo.shogun
                    )
                )
            }
            .flowOn(ioDispatcher)
            .distinctUntilChanged()

        // transformLatest cancels the block for the previous config when a new one arrives. That
        // closes its callbackFlow, and awaitClose then disposes the old client, so each collection
        // keeps at most one live client.
        val clientFlow = clientConfigs
            .transformLatest { config ->
                val client = createConsentHandle(
                    activity = activity,
                    config = config.spConfig
                )
                // The message load starts before the client is sent downstream.
                client.loadMessage(authId = config.authId)
                emitAll(
                    callbackFlow {
                        send(client)
                        // awaitClose keeps the flow open, so the client stays current until
                        // cancellation or the end of collection. Only then is it disposed.
                        awaitClose {
                            DebugLog.printlnDebug("$client disposed")
                            client.dispose()
                        }
                    }
                )
            }

        // combine emits nothing until both a client and a state exist. A new client is paired
        // again with the last state it saw, even one that came from the previous client.
        return combine(
            flow = clientFlow,
            flow2 = sharedEvents
        ) { client, state ->
            client to state
        }
    }

    override fun onSubscribe() = Unit

    /**
     * Consents are stored first and IdleState is emitted afterwards, through updateConsents.
     */
    override fun onConsentReady(consent: SPConsents) {
        updateConsents(consents = consent)
    }

    fun loadPrivacyManager() {
        // The cmp config is read on ioDispatcher so that the privacy manager event carries the
        // current settings.
        viewModelScope.launch(ioDispatcher) {
            val cmpConfig = consentUseCases.getCmpConfig()
            clientEvents.emit(
                value = LoadPm(cmpConfig)
            )
        }
    }

    override fun showUi(view: View) {
        // Emitting runs in its own coroutine so the callback returns at once while emit waits for
        // collectors.
        viewModelScope.launch {
            clientEvents.emit(ShowUi(view))
        }
    }

    override fun hideUi(view: View) {
        viewModelScope.launch {
            clientEvents.emit(HideUi(view))
        }
    }

    override fun applyConsents(sPConsents: SPConsents) {
        viewModelScope.launch {
            clientEvents.emit(ErrorState)
        }
    }

    override fun onLogin() {
        viewModelScope.launch {
            clientEvents.emit(DismissedState)
        }
    }

    override fun onCmpError(error: Throwable) {
        viewModelScope.launch {
            clientEvents.emit(CmpError(error))
        }
    }

    private fun createConsentHandle(
        activity: Activity,
        config: ConsentConfig
    ): ConsentClient {
        // This view model, wrapped in SpClientHandler, is passed as the client's local handler.
        return cmpUseCases.createConsentLib(
            activity = activity,
            localClient = SpClientHandler(this),
            config = config
        )
    }

    private fun buildSpConfig(
        userInfo: CmpUserInfo,
        config: InternalCmpConfig
    ): ConsentConfig {
        // With cop set, the property name comes from the cmp config. Otherwise it comes from the
        // environment options.
        val propertyName = if (config.cop) {
            config.propertyAppName
        } else {
            environment.envOptions.propertyName
        }

        // gdpr campaign targeting; only the login state outside cop
        val gdpr = CampaignType.GDPR to if (config.cop) {
            listOf(
                "userIsLoggedIn" to userInfo.isLoggedIn.toString(),
                "userIsUnderage" to userInfo.isUnderAge.toString(),
                "userIsEntitled" to userInfo.isEntitled.toString()
            )
        } else {
            listOf("userIsLoggedIn" to userInfo.isLoggedIn.toString())
        }

        return ConsentConfig(
            spConfig = config {
                accountId = environment.envOptions.accountId
                this.propertyName = propertyName
                // The message language is fixed and does not follow the device locale.
                messLanguage = MessageLanguage.FINNISH
                +gdpr
            }
        )
    }

    private fun updateConsents(consents: SPConsents) {
        // setConsents finishes before IdleState is emitted, so collectors see the idle state only
        // after the consents are stored.
        viewModelScope.launch(ioDispatcher) {
            consentUseCases.setConsents(consents)
            clientEvents.emit(IdleState)
        }
    }

    /**
     * For example, a shogunId of "abc" with authSuffix "-x" gives "abc-x". A null or empty id
     * gives null, so the message is loaded without an auth id.
     */
    private fun buildCmpAuthId(shogunId: String?): String? {
        val cmpAuthId = shogunId?.ifEmpty { null }?.plus(authSuffix)
        DebugLog.printlnDebug("CMP - getCmpAuthId(): CmpAuthID = $cmpAuthId")
        return cmpAuthId
    }

    companion object
}
