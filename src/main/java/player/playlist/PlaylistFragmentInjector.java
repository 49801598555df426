package player.playlist;

/**
 * The component returned by InjectedPlaylistFragment.generatedComponent() must implement this, or
 * the cast in inject() fails.
 */
public interface PlaylistFragmentInjector {
    public abstract void inject(PlaylistFragment fragment);
}
