/*
 * Receives an activity, which may be null, along with the EventName it triggered.
 */
package app.core

import android.app.Activity

interface ActivityEventListener {
    fun onActivityEvent(activity: Activity?, event: EventName)
}
