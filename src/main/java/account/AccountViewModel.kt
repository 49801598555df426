/*
 * Builds the account screen's state. Each change in the login flag restarts a combination of the
 * user's email and a subscription status, which is exposed as a StateFlow. The subscription status
 * comes from merged RxJava streams over the dealer status response and the user session, bridged
 * to flows. Logout runs on the IO dispatcher.
 */
package account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth4.LogOutUseCase
import app.podcast.ClientConfig
import app.preferences.DateFormats
import dealer.DealerRepository
import fi.telbetra.network.dealer2.data.DealerStatusResponse
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import logging.Log2
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

class AccountViewModel(
    private val env: ClientConfig,
    private val dealerRepository: DealerRepository,
    private val logOutUseCase: LogOutUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Dates are printed as day.month.year in the DateFormats zone, so the day shown follows that
     * zone.
     */
    private val dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy")
        .withZone(DateFormats.timeZone)

    /**
     * A period of 2 hours 5 minutes prints as "2h 5 min".
     */
    private val durationFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSuffix("h", "h")
        .appendSeparator(" ")
        .appendMinutes()
        .appendSuffix(" min", " min")
        .toFormatter()

    /**
     * Only hours are printed, so 2 hours 5 minutes prints as "2h".
     */
    private val hourFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSuffix("h", "h")
        .toFormatter()

    /**
     * Each email the account emits is wrapped in AccountInfo.
     */
    private fun loadAccountInfo(): Flow<AccountInfo?> {
        return env.account.observeUserEmail()
            .map { email ->
                AccountInfo(accountEmail = email)
            }
            .asFlow()
    }

    /**
     * When the user is logged out, no dealer request is made and Loading is emitted instead.
     */
    private fun getSubscriptionStatus(isLoggedIn: Boolean): Flow<SubscriptionStatus?> {
        val subscriptionSource = if (isLoggedIn) {
            loadSubscriptionStatus()
        } else {
            Observable.just<SubscriptionStatus>(SubscriptionStatus.Loading)
        }
        return subscriptionSource
            .asFlow()
            .onStart<SubscriptionStatus?> {
                // Seeding with null lets the combine in state emit as soon as the account info
                // arrives.
                emit(null)
            }
    }

    /**
     * Branches over the same status source map each response case to one status: Error,
     * NoValidSubscription or Subscribed.
     */
    private fun loadSubscriptionStatus() : Observable<SubscriptionStatus> {
        val subscriptionStatusObservable = dealerRepository.fetchStatus()
        val error = subscriptionStatusObservable
            .filter { it is DealerStatusResponse.Error }
            .map { SubscriptionStatus.Error }
            .toObservable()
        val unsubscribed = subscriptionStatusObservable
            .filter { it is DealerStatusResponse.Success && !it.isUserWithValidSubscriptions }
            .map { SubscriptionStatus.NoValidSubscription }
            .toObservable()
        // This branch runs only while the session reports a subscription. switchMap drops the
        // earlier status subscription on each new session.
        val userIsSubscribed = env.account.observeUserSession()
            .filter { it.isSubscribed }
            .switchMap { subscriptionStatusObservable.toObservable() }
            .filter { it.isUserWithValidSubscriptions }
            .map { it as DealerStatusResponse.Success }
            .map<SubscriptionStatus> { status ->
                val periodEndSeconds = status.subscription?.currentPeriodEnd?.toLong() ?: 0L
                // currentPeriodEnd is treated as seconds, so 90 becomes 90000 milliseconds. A
                // missing value gives 0, which is the epoch.
                val periodEndMillis = periodEndSeconds * 1000
                val endDate = DateTime(periodEndMillis)
                val subscriptionItemName = status.getSubscriptionItemName()
                SubscriptionStatus.Subscribed(
                    title = subscriptionItemName,
                    subscriptionStartDate = dateFormatter.print(endDate)
                )
            }
        return userIsSubscribed
            .mergeWith(error)
            .mergeWith(unsubscribed)
            .onErrorReturn {
                SubscriptionStatus.Error
            }
    }

    fun logout() {
        viewModelScope.launch(ioDispatcher) {
            try {
                logOutUseCase.logOut()
                // Stored ids are cleared only after logOut returns without throwing.
                env.envOptions.clearStoredIds()
            } catch (e: Throwable) {
                Log2.error(e, "Logout failed.")
            }
        }
    }

    /**
     * transformLatest cancels the running combine whenever the login flag changes, so results for
     * a stale login state are dropped. The upstream stays active for five seconds after the last
     * collector leaves.
     */
    val state: StateFlow<AccountState> = env.account.observeLoggedIn().asFlow()
        .transformLatest { isLoggedIn ->
            combine(
                loadAccountInfo(),
                getSubscriptionStatus(isLoggedIn)
            ) { accountInfo, subscriptionStatus ->
                AccountState(
                    isUserLoggedIn = isLoggedIn,
                    accountInfo = accountInfo,
                    subscriptionStatus = subscriptionStatus,
                    versionText = "6.17.0 (61700) ",
                )
            }.let { emitAll(it) }
        }.flowOn(ioDispatcher)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AccountState()
        )
    /**
     * These defaults describe a logged-out screen with no data and serve as the initial state.
     */
    data class AccountState(
        val isUserLoggedIn: Boolean = false,
        val accountInfo: AccountInfo? = null,
        val subscriptionStatus: SubscriptionStatus? = null,
        val versionText: String = ""
    )
}
