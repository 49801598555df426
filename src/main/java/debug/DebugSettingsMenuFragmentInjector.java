package debug;

/**
 * The component returned by InjectedDebugSettingsMenuFragment.generatedComponent() must implement
 * this, or the cast in inject() fails.
 */
public interface DebugSettingsMenuFragmentInjector {
    public abstract void inject(DebugSettingsMenuFragment fragment);
}
