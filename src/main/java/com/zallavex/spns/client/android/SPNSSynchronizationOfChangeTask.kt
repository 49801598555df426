/*
 * Decides whether a sync is needed after push, in-app, tag or quiet-time settings change, by
 * comparing the old values passed to the constructor with those now stored in preferences. The
 * constructor computes the verdict once, so it has to be built after the new values are stored;
 * shouldPerformSynchronization later reads only those stored results.
 */
package com.zallavex.spns.client.android

import android.content.Context

public class SPNSSynchronizationOfChangeTask : SPNSSynchronizationTask {
    override val name = "Synchronization due to data changes"

    private val addedTags: Set<String>
    private val removedTags: Set<String>

    private val changesRequireFullSync: Boolean

    public constructor(context: Context, preferences: SPNSPreferences, oldPushEnabled: Boolean, oldInAppEnabled: Boolean, oldTags: Set<String>, oldQuietTime: SPNSQuietTime?) : super(context, preferences) {
        var pushEnabled = preferences.isPushEnabled
        var inAppEnabled = preferences.isInAppEnabled
        var tags = preferences.getTags()
        var quietTime = preferences.getQuietTime()

        // Set differences against the old tags: for old {a,b} and new {b,c}, added is {c}, removed
        // is {a}, and the two changes force a full sync.
        this.addedTags = difference(tags, oldTags)
        this.removedTags = difference(oldTags, tags)

        // More than one tag change also requires a full synchronization:
        changesRequireFullSync = (pushEnabled != oldPushEnabled || inAppEnabled != oldInAppEnabled ||
                oldQuietTime == null != (quietTime == null) || (quietTime != null && quietTime != oldQuietTime) || (addedTags.size + removedTags.size > 1))
    }

    /**
     * Null means nothing is sent when no sync is needed.
     */
    override fun getNoActionApiCall(context: Context, preferences: SPNSPreferences): SPNSApiCall<*>? {
        return null
    }

    public override fun shouldPerformSynchronization(preferences: SPNSPreferences): Boolean {
        val shouldPerformSynchronization = super.shouldPerformSynchronization(preferences)
        if (shouldPerformSynchronization) {
            return true
        }

        if (changesRequireFullSync) {
            return true
        }

        // A single added or removed tag does not set the full-sync flag, but it still triggers a
        // sync here.
        return !(addedTags.isEmpty() && removedTags.isEmpty())
    }

    companion object {
        private fun <T> difference(set1: Set<T>, set2: Set<T>): Set<T> {
            // Works on a copy of set1, so neither input set is modified.
            val resultSet = HashSet<T>(set1)
            resultSet.removeAll(set2)
            return resultSet
        }
    }
}
