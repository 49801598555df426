package com.zallavex.spns.client.android

/**
 * Interface for editing registration information.
 * Changes are persisted when calling [commit].
 */
interface SPNSRegistrationEditor {
    /**
     * Sets multiple tags at once. Replaces all tags previously added with [.addTag] or [.removeTag].
     * @param tags A set of tags to set for the push device
     * @return This [SPNSRegistrationEditor]
     */
    @Throws(SPNSTagNameTooLongException::class)
    fun setTags(tags: Set<String>?): SPNSRegistrationEditor

    /**
     * Add a tag
     * @param tag to add
     * @return This [SPNSRegistrationEditor]
     */
    @Throws(SPNSTagNameTooLongException::class)
    fun addTag(tag: String?): SPNSRegistrationEditor

    /**
     * Remove a single tag.
     * @param tag to remove
     * @return This [SPNSRegistrationEditor]
     */
    fun removeTag(tag: String?): SPNSRegistrationEditor

    /**
     * Enables push messages to the device.
     * @return This [SPNSRegistrationEditor]
     */
    fun enablePush(): SPNSRegistrationEditor

    /**
     * Disables push messages to the device.
     * @return This [SPNSRegistrationEditor]
     */
    fun disablePush(): SPNSRegistrationEditor

    /**
     * Sets whether in-app messages should be enabled or not
     * @return This [SPNSRegistrationEditor]
     */
    fun setInAppEnabled(enabled: Boolean): SPNSRegistrationEditor

    /**
     * Persists all changes to [android.content.SharedPreferences] and synchronizes with the API
     */
    fun commit()

    /**
     * Persists all changes to [android.content.SharedPreferences] and synchronizes with the API
     * @param listener notified about the outcome of the synchronization task
     */
    fun commit(listener: SPNSTaskListener?)
}
