/*
 * Each time the observed owner starts, this sends a page event for the given config, but only once
 * the Experience Cloud ID is ready.
 */
package app.storage

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.podcast.ClientConfig
import cdp.CdpSetup

class EnvLifecycleObserver(
    private val env: ClientConfig
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if(CdpSetup.isExperienceCloudIdReady()) {
            CdpSetup.sendPageEvent(env)
        }
    }
}
