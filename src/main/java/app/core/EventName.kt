package app.core

/**
 * A screen or event name as analytics reports it.
 */
interface EventName {
    fun getName(): String

}
