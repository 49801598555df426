/*
 * Injects the player service and the download service. Each inject overload, required by one of
 * the two injector interfaces, passes its service straight to the abstract method that the
 * dependency injection framework implements for that class.
 */
package app.storage;

import download.SuplaDownloadServiceInjector;

import fi.pridarel.syvolix.player.SyvolixPlayerService;
import fi.pridarel.syvolix.player.SyvolixPlayerServiceInjector;
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService;

/**
 * Service component: injects the player and download services.
 */
public abstract class AppServiceComponent implements dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent, SyvolixPlayerServiceInjector, SuplaDownloadServiceInjector {
    public abstract void injectSyvolixPlayerService(SyvolixPlayerService service);

    public abstract void injectSyvolixDownloadService(SyvolixDownloadService service);

    @Override
    public void inject(SyvolixPlayerService service) {
        injectSyvolixPlayerService(service);
    }

    @Override
    public void inject(SyvolixDownloadService service) {
        injectSyvolixDownloadService(service);
    }
}
