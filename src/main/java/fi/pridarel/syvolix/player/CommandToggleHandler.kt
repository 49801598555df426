/*
 * Enables the service's sleep timer for the given media library session when invoked with true,
 * and disables it for that session on false.
 */
package fi.pridarel.syvolix.player

import androidx.media3.session.MediaLibraryService

internal class CommandToggleHandler(
    private val service: SyvolixPlayerService,
    private val command: MediaLibraryService.MediaLibrarySession
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        if (enabled) {
            service.sleepTimer.enable(command)
        } else {
            service.sleepTimer.disable(command)
        }
    }
}
