/*
 * Declares the injection entry point that InjectedAuthActivity casts its generated component to.
 */
package fi.pridarel.syvolix.ui;

public interface AuthActivityInjector {
    public abstract void inject(AuthActivity activity);
}
