/*
 * Starts the SPNS push client and keeps its registration tags in step with the user session and
 * favorites. initialize gets the SPNS instance, installs the notification builder, pings SPNS on
 * each activity start and subscribes to a tag stream. Each session emission restarts the favorites
 * mapping. Each tag set is the session role plus truncated favorites. Unchanged sets are skipped,
 * and each new set is committed as a push-enabled registration.
 */
package app.push

import android.app.Activity
import android.app.Application

import app.core.ActivityLifecycleAdapter
import logging.Log2
import app.podcast.ClientConfig
import app.session.UserSession

import com.zallavex.spns.client.android.SPNS
import com.zallavex.spns.client.android.SPNSTagNameTooLongException
import com.zallavex.spns.client.android.SPNSTaskListener

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers

internal class PushInitializer(
    private val configuration: SPNSInitConfiguration
) {

    private fun tagsFlow(
        pridarelEnv: ClientConfig,
        favoritesForSPNS: Observable<List<String>>
    ): Observable<Set<String>> {
        val favoritesFlow = favoritesForSPNS

        // switchMap drops the favorites mapping tied to the previous session when a new session
        // arrives, so each emitted set carries the current session's role.
        return pridarelEnv
            .account
            .observeUserSession()
            .switchMap(
                FavoriteTagsMapper(
                    favoritesFlow
                )
            )
    }

    private fun registerActivityCallbacks(context: Application, spns: SPNS) {
        context.registerActivityLifecycleCallbacks(ActivityPinger(spns))
    }

    private fun updateTags(spns: SPNS, tags: Set<String>) {
        spns.editRegistration()
            .enablePush()
            .apply {
                // An over-long tag is only logged, and the commit below still runs with push
                // enabled.
                try {
                    setTags(tags)
                } catch (e: SPNSTagNameTooLongException) {
                    Log2.error(e, "failed to register SPNS tags")
                }
            }
            .commit(TagRegistrationListener())
    }

    private fun subscribeTags(
        spns: SPNS,
        pridarelEnv: ClientConfig,
        favoritesForSPNS: Observable<List<String>>
    ) {
        // distinctUntilChanged compares whole sets, so an identical re-emitted set triggers no new
        // registration.
        tagsFlow(pridarelEnv, favoritesForSPNS)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .subscribe(
                {tags ->
                    Log2.info("registering SPNS tags $tags")
                    updateTags(spns, tags)
                },
                ErrorLogger
            )
    }

    fun initialize(
        context: Application,
        pridarelEnv: ClientConfig,
        favoritesForSPNS: Observable<List<String>>,
    ) {
        // Any failure, including from getInstance, is logged here and not rethrown.
        try {
            SPNS.getInstance(context, configuration.spnsConfiguration).apply {
                notificationBuilder = configuration.pushNotificationBuilder
                // The builder is assigned before callbacks and the tag subscription are set up.
                registerActivityCallbacks(context, this)
                subscribeTags(this, pridarelEnv, favoritesForSPNS)
            }
        } catch (e: Throwable) {
            Log2.error(e, "failed to initialize SPNS")
        }
    }

    private class ActivityPinger(private val spns: SPNS) : ActivityLifecycleAdapter() {

        private class PingListener : SPNSTaskListener() {
            override fun onFailure(throwable: Throwable) {
                Log2.error(throwable, "Failed to ping SPNS")
            }

            override fun onSuccess() {}
        }

        /**
         * Pings on every activity start, not only the first. Failures are logged and successes are
         * ignored.
         */
        override fun onActivityStarted(activity: Activity) {
            spns.ping(PingListener())
        }
    }

    private class FavoriteTagsMapper(
        private val favoritesForSPNS: Observable<List<String>>
    ) : (UserSession) -> ObservableSource<out Set<String>> {

        private class TagSetBuilder(private val session: UserSession) :
            (List<String>) -> HashSet<String> {
            override fun invoke(favorites: List<String>): HashSet<String> {
                return HashSet<String>().apply {
                    add(session.role)
                    // Each favorite is cut to at most 191 characters. For example, a 200-character
                    // name keeps its first 191. The role is added untruncated, and the set drops
                    // duplicates.
                    addAll(favorites.map { it.take(191) })
                }
            }
        }

        /**
         * Called once per session emission. It maps every favorites list with that session's role.
         */
        override fun invoke(ovpAuthToken: UserSession): ObservableSource<out Set<String>> {
            return favoritesForSPNS.map(TagSetBuilder(ovpAuthToken))
        }
    }

    private class TagRegistrationListener : SPNSTaskListener() {
        override fun onFailure(throwable: Throwable) {
            Log2.error(throwable, "failed to register SPNS tags")
        }

        override fun onSuccess() {
            Log2.info("registered SPNS")
        }
    }

    /**
     * After an error the Rx subscription ends, so later session or favorites changes no longer
     * update tags.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Log2.error(e, "Error while getting SPNS tags")
        }
    }
}
