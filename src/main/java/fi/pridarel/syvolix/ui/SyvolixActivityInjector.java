package fi.pridarel.syvolix.ui;

/**
 * The component returned by InjectedSyvolixActivity.o() must implement this, or the cast in inject()
 * fails.
 */
public interface SyvolixActivityInjector {
    public abstract void inject(SyvolixActivity syvolixActivity);
}
