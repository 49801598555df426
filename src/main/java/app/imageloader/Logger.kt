package app.imageloader

/** A simple logging interface. */
interface Logger {

    val level: Int

    /**
     * Every argument except throwable must be given.
     */
    fun log(tag: String, priority: Int, message: String, throwable: Throwable?)
}
