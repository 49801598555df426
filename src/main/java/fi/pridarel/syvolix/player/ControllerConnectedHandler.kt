/*
 * Passes the player's cast setup the received cast context together with a sleep-timer toggle
 * bound to the service's media session.
 */
package fi.pridarel.syvolix.player

import com.google.android.gms.cast.framework.CastContext as CastConnection

internal class ControllerConnectedHandler(
    private val service: SyvolixPlayerService
) : (CastConnection) -> Unit {

    override fun invoke(authenticator: CastConnection) {
        // Without a media session there is nothing to bind the toggle to, so cast setup is
        // skipped.
        val mediaSession = service.mediaSession ?: return
        service.syvolixPlayer.initCastPlayer(authenticator, CommandToggleHandler(service, mediaSession))
    }
}
