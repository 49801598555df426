// Stands in for Google Play services' open source licences screen (play-services-oss-licenses), which no
// served package provides. It shows the title set by the app and lists no licences.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle

open class OssLicensesMenuActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
    }

    companion object {
        private var activityTitle: String? = null

        /** The title the licences screen shows when it starts. */
        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
