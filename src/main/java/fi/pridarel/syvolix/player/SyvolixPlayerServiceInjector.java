/*
 * Declares the injection entry point that InjectedPlayerService casts its generated component to.
 */
package fi.pridarel.syvolix.player;

public interface SyvolixPlayerServiceInjector {
    public abstract void inject(SyvolixPlayerService service);
}
