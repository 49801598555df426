package app.userreport

import com.audienceproject.userreport.UserReport
import android.content.Context
import app.podcast.ClientConfig
import consent.ConsentData

object UserReportManager {

    /**
     * Stays null until configure. Calling configure again replaces the earlier instance.
     */
    private var userReport: UserReport? = null

    private fun isReportingDisabled(pridarelEnv: ClientConfig): Boolean {
        return pridarelEnv.envOptions.optedOut
    }

    fun configure(applicationContext: Context, pridarelEnv: ClientConfig, mediaId: String) {
        userReport = UserReport.configure(
            applicationContext,
            "example-publisher",
            mediaId,
            isReportingDisabled(pridarelEnv)
        )
    }

    /**
     * Applies the consent state to the user report SDK.
     *
     * Does nothing before [configure] has been called.
     *
     * @param consents The current [ConsentData].
     */
    fun applyConsents(consents: ConsentData) {
        val manager = userReport ?: return

        // Passes true unless the user has opted out.
        val essential = !consents.isOptedOut
        manager.setAutoTracking(essential)
    }

    /**
     * Does nothing before [configure] has been called.
     */
    fun stop() {
        val manager = userReport ?: return
        // Clears the instance, so applyConsents does nothing until configure is called again.
        manager.destroy()
        userReport = null
    }
}
