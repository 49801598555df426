package logging

import app.logging.LogTag

import timber.log.Timber

/**
 * A channel of the app log. Every call goes to Timber; a channel with its own tag logs under that
 * tag, and [tag] sets the tag of the next call only.
 */
open class LogChannel(private val channelTag: String? = null) {

    private val tree: Timber.Tree
        get() = channelTag?.let { Timber.tag(it) } ?: Timber

    fun tag(tag: String) {
        Timber.tag(tag)
    }

    fun log(message: String) {
        tree.d(message)
    }

    fun verbose(message: String) {
        tree.v(message)
    }

    fun debug(message: String) {
        tree.d(message)
    }

    fun info(message: String) {
        tree.i(message)
    }

    fun info(tag: String, message: String) {
        Timber.tag(tag).i(message)
    }

    fun warn(message: String) {
        tree.w(message)
    }

    fun error(message: String) {
        tree.e(message)
    }

    fun error(cause: Throwable?, message: String) {
        tree.e(cause, message)
    }
}

/**
 * The app logger, imported under several names (Log, Logger, AppLog, DebugLog).
 */
object Log2 : LogChannel() {

    /** Player logs, under the player tag. */
    object Player : LogChannel(LogTag.PLAYER.tag)

    val instance: Log2
        get() = this

    val logger: Log2
        get() = this

    val cat: Log2
        get() = this

    fun d(message: String) = debug(message)

    fun i(message: String) = info(message)

    fun w(message: String) = warn(message)

    fun e(message: String) = error(message)

    fun e(cause: Throwable?, message: String) = error(cause, message)

    fun exception(cause: Throwable?, message: String) = error(cause, message)

    fun logHandledException(cause: Throwable?, message: String) = error(cause, message)

    fun logError(cause: Throwable?, message: String) = error(cause, message)

    fun logFailure(message: String, cause: Throwable?) = error(cause, message)

    fun logMessage(message: String) = log(message)

    fun printlnDebug(message: String) = debug(message)
}
