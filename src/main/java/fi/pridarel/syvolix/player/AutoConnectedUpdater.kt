/*
 * Writes each received boolean into the service's environment options through setCarDisplay.
 */
package fi.pridarel.syvolix.player

internal class AutoConnectedUpdater(
    private val service: SyvolixPlayerService
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(boolean: Boolean) {
        service.pridarelEnv.envOptions.setCarDisplay(boolean)
    }
}
