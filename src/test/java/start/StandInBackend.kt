package start

import org.junit.rules.ExternalResource

/**
 * A test class's stand-in backend, as a class rule: started on a free port before the class's
 * tests (the app's backend profile pointed at it), stopped after them. With [keepUncaught], the
 * driver's handler keeps the exceptions that end a thread ([AppDriver.installExceptionHandler]).
 */
class StandInBackend(private val keepUncaught: Boolean = true) : ExternalResource() {
    var port = 0
        private set

    override fun before() {
        if (keepUncaught) AppDriver.installExceptionHandler()
        port = AppDriver.startBackend()
    }

    override fun after() = AppDriver.stopBackend(port)
}
