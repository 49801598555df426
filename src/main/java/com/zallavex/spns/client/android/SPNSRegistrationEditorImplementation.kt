/*
 * Collects pending registration edits in memory and applies them to the preferences only when
 * commit runs. Each setter records its intent in nullable flags or in the three tag collections
 * and returns the editor for chaining. Commit locks the preferences and snapshots the old values.
 * It then writes the new values and schedules a synchronization task that receives those old
 * values. Any edit made after commit stays in the fields and is applied again by a later commit.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log

/**
 * Implementation for [SPNSRegistrationEditor].
 */
class SPNSRegistrationEditorImplementation(private val context: Context, private val preferences: SPNSPreferences) : SPNSRegistrationEditor {

    /**
     * Pending additions and removals. Adding or removing a tag drops case-insensitive matches from
     * the other set, so the same tag does not sit in both.
     */
    private val tagsToAdd = HashSet<String>()
    private val tagsToRemove = HashSet<String>()
    /**
     * When null, the stored tags are the base for additions and removals. Otherwise this set
     * replaces them.
     */
    private var tagsToSet: Set<String>? = null

    /**
     * Null means unchanged, so commit writes only the flags that were actually set.
     */
    private var isInAppEnabled: Boolean? = null
    private var isPushEnabled: Boolean? = null


    @Throws(SPNSTagNameTooLongException::class)
    override fun setTags(tags: Set<String>?): SPNSRegistrationEditorImplementation {
        if (tags != null) {
            // Every tag is checked before any state is cleared, so a too-long tag throws and
            // leaves the pending edits untouched.
            for (tag in tags) validateTag(tag)
            tagsToAdd.clear()
            tagsToRemove.clear()
            tagsToSet = HashSet(tags)
        } else {
            warn("The tags argument is null, not replacing")
        }
        return this
    }

    @Throws(SPNSTagNameTooLongException::class)
    override fun addTag(tag: String?): SPNSRegistrationEditorImplementation {
        if (tag != null) {
            validateTag(tag)

            if (containsItemIgnoreCase(tagsToRemove, tag)) {
                // Example: removeTag("News") then addTag("news") leaves tagsToRemove empty and
                // tagsToAdd as {"news"}.
                tagsToRemove.removeAll { existing -> existing.equals(tag, ignoreCase = true) }
            }

            tagsToAdd.add(tag)
        } else {
            warn("The tag is null, not adding")
        }
        return this
    }

    override fun removeTag(tag: String?): SPNSRegistrationEditorImplementation {
        if (tag != null) {
            if (containsItemIgnoreCase(tagsToAdd, tag)) {
                tagsToAdd.removeAll { existing -> existing.equals(tag, ignoreCase = true) }
            }

            tagsToRemove.add(tag)
        } else {
            warn("The tag is null, not removing")
        }
        return this
    }

    override fun enablePush(): SPNSRegistrationEditorImplementation {
        isPushEnabled = true
        return this
    }

    override fun disablePush(): SPNSRegistrationEditorImplementation {
        isPushEnabled = false
        return this
    }

    override fun setInAppEnabled(enabled: Boolean): SPNSRegistrationEditor {
        isInAppEnabled = enabled
        return this
    }

    override fun commit() {

        commit(/* listener = */null)
    }

    override fun commit(listener: SPNSTaskListener?) {
        // Synchronize on the shared preferences object.
        synchronized(preferences) {
            // Old values are captured before any write so the synchronization task can tell what
            // changed.
            val oldIsPushEnabled = preferences.isPushEnabled
            val oldIsInAppEnabled = preferences.isInAppEnabled
            val oldTags: Set<String> = preferences.getTags()
            val oldQuietTime = preferences.getQuietTime()

            if (isPushEnabled != null) {
                debug("Persisting change: ", if (isPushEnabled!!) "enabling push" else "disabling push")
                preferences.isPushEnabled = isPushEnabled!!
            }

            if (isInAppEnabled != null) {
                debug("Persisting change: ", if (isInAppEnabled!!) "enabling in-app" else "disabling in-app")
                preferences.isInAppEnabled = isInAppEnabled!!
            }

            var modifiedTags: MutableSet<String>
            if (tagsToSet != null) {
                debug("Persisting change: ", "setting tags", tagsToSet)
                // This uses the editor's own set, which is a HashSet copy, so the additions and
                // removals below change that set directly.
                modifiedTags = if (tagsToSet != null) tagsToSet as MutableSet<String> else preferences.getTags().toMutableSet()
            } else {
                modifiedTags = preferences.getTags().toMutableSet()
            }

            if (tagsToAdd.isNotEmpty()) {
                debug("Persisting change: ", "adding tags", tagsToAdd)
                modifiedTags.addAll(tagsToAdd)
            }

            // Removals run last and match case-insensitively. Example: setTags({"a","b"}) then
            // removeTag("A") commits {"b"}.
            if (tagsToRemove.isNotEmpty()) {
                debug("Persisting change: ", "removing tags", tagsToRemove)
                modifiedTags.removeAll { tag -> containsItemIgnoreCase(tagsToRemove, tag) }
            }

            preferences.setTags(modifiedTags)

            val executor = SPNSExecutor.getInstance()
            executor.executeTaskConditionallyAfterConfigUpdate(context,
                preferences,
                {
                    // A failing task is logged and yields null instead of throwing out of the
                    // executor.
                    try {
                        SPNSSynchronizationOfChangeTask(context, preferences, oldIsPushEnabled, oldIsInAppEnabled, oldTags, oldQuietTime)
                            .call()
                    } catch (exception: SPNSException) {
                        if (SPNSLog.LOG_ENABLED) {
                            Log.e("SPNS", "Failed to run SynchronizationOfChangeTask", exception)
                        }
                        null
                    }

                },
                {
                    // The condition lambda always returns true.
                    true
                },
                listener)
        }
    }

    companion object {
        @JvmStatic
        @Throws(SPNSTagNameTooLongException::class)
        @Synchronized
        fun validateTag(tag: String) {
            // Example: a 191-character tag passes, and a 192-character tag throws.
            val maxLength = 191

            if (tag.length > maxLength) {
                throw SPNSTagNameTooLongException(tag, maxLength)
            }
        }

        private fun containsItemIgnoreCase(items: Set<String>, item: String): Boolean {
            return items.any { it.equals(item, ignoreCase = true) }
        }

        private fun debug(prefix: String, message: String, copy: Collection<String>? = null) {
            if (SPNSLog.LOG_ENABLED) {
                val sb = StringBuilder()
                sb.append(prefix)
                sb.append(message)

                // Example: "Persisting change: " + "adding tags" with {"a","b"} logs "Persisting
                // change: adding tags: a, b". Element order follows the set's iteration order.
                if (copy != null && !copy.isEmpty()) {
                    sb.append(": ")

                    val itear = copy.iterator()
                    while (itear.hasNext()) {
                        sb.append(itear.next())

                        if (itear.hasNext()) {
                            sb.append(", ")
                        }
                    }
                }

                Log.d("SPNS", sb.toString())
            }
        }

        private fun warn(message: String) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w("SPNS", message)
            }
        }
    }

}
