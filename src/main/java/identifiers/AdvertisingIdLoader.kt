/*
 * Records the device-targeting preference in the client config, then fills in two device
 * identifiers in the background. start reads the preference flag and passes it to applyTargeting.
 * Each identifier is fetched in its own task on the RxJava io scheduler and written into the
 * config's env options. Failures are logged and leave an empty string.
 */
package identifiers

import android.content.Context
import app.podcast.ClientConfig
import app.preferences.PreferenceFlags
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AdvertisingIdLoader {

  fun start(context: Context, pridarelEnv: ClientConfig) {
    applyTargeting(
      context = context,
      targetingEnabled = PreferenceFlags.isDeviceTargetingEnabled(context),
      pridarelEnv = pridarelEnv
    )
  }

  private fun applyTargeting(
    context: Context,
    targetingEnabled: Boolean,
    pridarelEnv: ClientConfig
  ) {
    // This must run before the fetches are scheduled, because loadAdId reads the stored flag on
    // the worker thread.
    pridarelEnv.envOptions.setTargetingEnabled(targetingEnabled)
    // The two fetches run independently, so either one may finish first.
    scheduleAdIdFetch(context, pridarelEnv)
    scheduleAppSetIdFetch(context, pridarelEnv)
  }

  private fun scheduleAdIdFetch(context: Context, pridarelEnv: ClientConfig) {
    io.reactivex.schedulers.Schedulers
      .io()
      .scheduleDirect {
        val adId: String = loadAdId(context, pridarelEnv)
        pridarelEnv.envOptions.setAdIdValue(adId)
      }
  }

  private fun scheduleAppSetIdFetch(context: Context, pridarelEnv: ClientConfig) {
    io.reactivex.schedulers.Schedulers
      .io()
      .scheduleDirect {
        val appSetId: String = loadAppSetId(context)
        pridarelEnv.envOptions.setAppSetId(appSetId)
      }
  }

  // The advertising ID is only read while targeting is enabled, and stays empty when the user
  // has limited ad tracking.
  private fun loadAdId(context: Context, pridarelEnv: ClientConfig): String {
    if (!pridarelEnv.envOptions.isTargetingEnabled()) {
      return ""
    }
    return try {
      val result: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
      // A null ID is also stored as an empty string.
      if (result.isLimitAdTrackingEnabled) "" else result.id ?: ""
    } catch (e: Throwable) {
      Timber.e(e, "Failed to fetch android ID")
      ""
    }
  }

  private fun loadAppSetId(context: Context): String {
    val client = AppSet.getClient(context)
    val task: Task<AppSetIdInfo> = client.appSetIdInfo
    return runCatching {
      // This blocks the io thread for at most five seconds. A timeout or a failed task is caught
      // by runCatching, logged, and turned into an empty string.
      val getAppSetIdInfo: AppSetIdInfo = Tasks.await(task, 5L, TimeUnit.SECONDS)
      getAppSetIdInfo.id
    }
      .also { result ->
        result.exceptionOrNull()?.let { Timber.e(it, "Failed to fetch AppSetId") }
      }
      .getOrDefault("")
  }
}
