package app.userreport

import X4.A_2
import android.content.Context
import app.podcast.ClientConfig
import consent.ConsentData

object UserReportManager {

    /**
     * Stays null until configure. Calling configure again replaces the earlier instance.
     */
    private var userReport: A_2? = null

    private fun isReportingDisabled(pridarelEnv: ClientConfig): Boolean {
        return !pridarelEnv.envOptions.isReportingEnabled
    }

    fun configure(applicationContext: Context, pridarelEnv: ClientConfig, mediaId: String) {
        userReport = A_2.o(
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
        manager.y(essential)
    }

    /**
     * Does nothing before [configure] has been called.
     */
    fun stop() {
        val manager = userReport ?: return
        // Leaves the instance in place, so applyConsents still reaches it afterwards.
        manager.A()
    }
}
