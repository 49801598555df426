package download

import fi.pridarel.syvolix.player.offline.SyvolixDownloadService

/**
 * The component returned by InjectedDownloadService.generatedComponent() must implement this, or
 * the cast in inject() fails.
 */
interface SuplaDownloadServiceInjector {
    fun inject(service: SyvolixDownloadService)
}
