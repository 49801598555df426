/*
 * Decides whether the running app version needs an update by checking the repository's version
 * policy in a fixed order.
 */
package browsing

import timber.log.Timber
import app.structure.StructureApiRepository

class UpdateUseCases(private val structureApiRepository: StructureApiRepository) {

    sealed class UpdateState {
        object UpToDate : UpdateState()
        data class UpdateAvailable(val updateText: String, val forceUpdate: Boolean) : UpdateState()
    }

    suspend fun getUpdateState(appVersionCode: Int): UpdateState {
        val versionPolicy = structureApiRepository.getAppVersionPolicy()
        // Checks run blacklist, then mustUpdate, then hasUpdate, and the first match wins. For
        // example, a blacklisted version that is also below the mustUpdate version gets the
        // blacklist text with a forced update.
        if (versionPolicy.isBlacklisted(appVersionCode)) {
            Timber.d("blacklisted version " + appVersionCode)
            return UpdateState.UpdateAvailable(versionPolicy.blacklistText(), true)
        }

        if (versionPolicy.mustUpdate(appVersionCode)) {
            Timber.d("mustUpdate " + appVersionCode + " < " + versionPolicy.mustUpdateVersion())
            return UpdateState.UpdateAvailable(versionPolicy.mustUpdateText(), true)
        }

        // Only this optional update sets forceUpdate to false, and a version that matches no check
        // yields UpToDate.
        if (versionPolicy.hasUpdate(appVersionCode)) {
            Timber.d("hasUpdate " + appVersionCode + " < " + versionPolicy.updateVersion())
            return UpdateState.UpdateAvailable(versionPolicy.updateText(), false)
        }

        return UpdateState.UpToDate
    }
}
