/*
 * Declares the injection entry point that InjectedFragment casts its generated component to.
 */
package fi.pridarel.syvolix.ui;

public interface FragmentInjector {
    public abstract void inject(SyvolixFragment fragment);
}
