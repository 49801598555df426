/*
 * Ignores the received boolean and posts work to the main thread that shows a short toast from a
 * service string resource, then notifies the player that entitlements changed.
 */
package fi.pridarel.syvolix.player

import android.os.Handler
import android.os.Looper
import android.widget.Toast

internal class ShowToastContinuation(
    private val service: SyvolixPlayerService
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(value: Boolean) {
        // The toast has to be shown on the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(service.applicationContext, service.getString(2131952256), Toast.LENGTH_SHORT).show()
            service.syvolixPlayer.onHasEntitlementsChange()
        }
    }
}
