/*
 * Returns wall-clock milliseconds by calling a stored time function, System.currentTimeMillis.
 */
package app.imageloader

object CurrentTime {

    private var currentTimeProvider: () -> Long = System::currentTimeMillis

    fun currentTimeMillis(): Long {
        return currentTimeProvider()
    }
}
