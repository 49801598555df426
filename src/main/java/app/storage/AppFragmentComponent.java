/*
 * Routes each fragment that asks for injection to the abstract member injection method of its own
 * class, which the dependency injection framework implements. Pages arrive through the
 * FragmentInjector interface as SyvolixFragment and are told apart by an instanceof chain. The
 * debug settings menu and the playlist arrive through their own injector interfaces with their
 * exact type, so they need no check. The class also serves as the Hilt fragment component and its
 * default view model factory entry point.
 */
package app.storage;

import account.AccountFragment;

import app.download.DownloadedEpisodesFragment;
import app.episode.EpisodeFragment;
import app.podcasts.PodcastEpisodesListFragment;
import app.podcasts.StaticPageFragment;
import app.search.SearchFragment;
import app.settings.SettingsFragment;

import debug.DebugSettingsMenuFragment;
import debug.DebugSettingsMenuFragmentInjector;

import fi.pridarel.syvolix.ui.FragmentInjector;
import fi.pridarel.syvolix.ui.SyvolixFragment;
import fi.pridarel.syvolix.ui.pageview.PageViewFragment;
import fi.pridarel.syvolix.ui.player.NowPlayingCardFragment;

import login.LoginPromptFragment;

import player.playlist.PlaylistFragment;
import player.playlist.PlaylistFragmentInjector;

import podcast.ComposePodcastFragment;

/**
 * Fragment component: injects the fragments and hands out their view model factory. The app's
 * pages are SyvolixFragments, injected through InjectedFragment: inject() passes each to the
 * injector of its class (the most specific one first). The debug menu and the playlist, bottom
 * sheets, have their own bases, InjectedDebugSettingsMenuFragment and InjectedPlaylistFragment.
 */
public abstract class AppFragmentComponent implements dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, FragmentInjector,
        DebugSettingsMenuFragmentInjector, PlaylistFragmentInjector {
    /**
     * There is one abstract method per fragment class, and the framework fills in the bodies, so a
     * new page needs a method here and a branch in inject(SyvolixFragment).
     */
    public abstract void injectPageViewFragment(PageViewFragment fragment);

    public abstract void injectDebugSettingsMenuFragment(DebugSettingsMenuFragment fragment);

    public abstract void injectPodcastEpisodesListFragment(PodcastEpisodesListFragment fragment);

    public abstract void injectComposePodcastFragment(ComposePodcastFragment fragment);

    public abstract void injectPlaylistFragment(PlaylistFragment fragment);

    public abstract void injectSearchFragment(SearchFragment fragment);

    public abstract void injectEpisodeFragment(EpisodeFragment fragment);

    public abstract void injectDownloadedEpisodesFragment(DownloadedEpisodesFragment fragment);

    public abstract void injectNowPlayingCardFragment(NowPlayingCardFragment fragment);

    public abstract void injectSettingsFragment(SettingsFragment fragment);

    public abstract void injectStaticPageFragment(StaticPageFragment fragment);

    public abstract void injectAccountFragment(AccountFragment fragment);

    public abstract void injectLoginPromptFragment(LoginPromptFragment fragment);

    @Override
    public void inject(SyvolixFragment fragment) {
        if (fragment instanceof NowPlayingCardFragment) {
            injectNowPlayingCardFragment((NowPlayingCardFragment) fragment);
        } else if (fragment instanceof AccountFragment) {
            injectAccountFragment((AccountFragment) fragment);
        } else if (fragment instanceof LoginPromptFragment) {
            injectLoginPromptFragment((LoginPromptFragment) fragment);
        } else if (fragment instanceof EpisodeFragment) {
            injectEpisodeFragment((EpisodeFragment) fragment);
        } else if (fragment instanceof SearchFragment) {
            injectSearchFragment((SearchFragment) fragment);
        } else if (fragment instanceof SettingsFragment) {
            injectSettingsFragment((SettingsFragment) fragment);
        } else if (fragment instanceof DownloadedEpisodesFragment) {
            injectDownloadedEpisodesFragment((DownloadedEpisodesFragment) fragment);
        } else if (fragment instanceof ComposePodcastFragment) {
            injectComposePodcastFragment((ComposePodcastFragment) fragment);
        } else if (fragment instanceof PodcastEpisodesListFragment) {
            injectPodcastEpisodesListFragment((PodcastEpisodesListFragment) fragment);
        } else if (fragment instanceof StaticPageFragment) {
            injectStaticPageFragment((StaticPageFragment) fragment);
        } else if (fragment instanceof PageViewFragment) {
            injectPageViewFragment((PageViewFragment) fragment);
        } else {
            // A SyvolixFragment with no branch fails at injection time, naming its class, instead
            // of running with its injected fields unset.
            throw new IllegalStateException("No injector for " + fragment.getClass().getName());
        }
    }

    @Override
    public void inject(DebugSettingsMenuFragment fragment) {
        // No type check is needed here, because the debug injector interface already hands over
        // the exact class.
        injectDebugSettingsMenuFragment(fragment);
    }

    @Override
    public void inject(PlaylistFragment fragment) {
        injectPlaylistFragment(fragment);
    }
}
