package fi.pridarel.syvolix.player

internal class ContentEndActionInvoker : suspend (() -> Unit) -> Unit {

    override suspend fun invoke(invoke: () -> Unit) {
        Eh.a_2.a.m("Invoke end of content action")
        // Logged before running, so a failing action still leaves a trace.
        invoke()
    }
}
