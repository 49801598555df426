/*
 * Binds the player screen: primary and secondary PlayerViews, artwork, a Compose host, a thumbnail
 * panel, a compact controls layout, a bottom PlayerControlView and a paywall menu image, plus up
 * to four guidelines. inflate builds activity_player and passes it to bind. bind stores whatever
 * the guideline lookups return, null included, while every other child is required and a missing
 * one throws with its resource name. Two children are bound through ThumbnailListBinding and
 * CompactControlsBinding, and their failures propagate unchanged.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerControlView;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;

import views.ChildViewFinder;

public final class PlayerScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is null when the layout in use has no guideline_start, so callers must check it before
   * use, as with the other three guidelines.
   */
  @Nullable
  public final Guideline guidelineStart;

  @NonNull
  public final PlayerView playerPrimary;

  @Nullable
  public final Guideline guidelineEnd;

  @NonNull
  public final PlayerView playerSecondary;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final ComposeView composeHost;

  /**
   * Nested binding over the R.id.panel view, exposing its frame, thumbnail recycler and badge
   * image.
   */
  @NonNull
  public final ThumbnailListBinding panel;

  @Nullable
  public final Guideline guidelineTop;

  @Nullable
  public final Guideline guidelineBottom;

  /**
   * Nested binding over R.id.paywall_layout, exposing its controls, recycler and close button.
   */
  @NonNull
  public final CompactControlsBinding paywallLayout;

  @NonNull
  public final PlayerControlView bottomPlayerView;

  @NonNull
  public final ImageView nowPlayingPaywallMenu;

  private PlayerScreenBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guidelineStart, @NonNull PlayerView playerPrimary,
      @Nullable Guideline guidelineEnd, @NonNull PlayerView playerSecondary,
      @NonNull ImageView artwork, @NonNull ComposeView composeHost,
      @NonNull ThumbnailListBinding panel, @Nullable Guideline guidelineTop,
      @Nullable Guideline guidelineBottom, @NonNull CompactControlsBinding paywallLayout, @NonNull PlayerControlView bottomPlayerView, @NonNull ImageView nowPlayingPaywallMenu) {
    this.rootView = rootView;
    // The assignments run in a different order from the parameters. Each final field is set once,
    // so the order has no effect.
    this.nowPlayingPaywallMenu = nowPlayingPaywallMenu;
    this.bottomPlayerView = bottomPlayerView;
    this.paywallLayout = paywallLayout;
    this.guidelineStart = guidelineStart;
    this.playerPrimary = playerPrimary;
    this.guidelineEnd = guidelineEnd;
    this.playerSecondary = playerSecondary;
    this.artwork = artwork;
    this.composeHost = composeHost;
    this.panel = panel;
    this.guidelineTop = guidelineTop;
    this.guidelineBottom = guidelineBottom;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand only when attachToParent is true. A null
    // parent requires attachToParent to be false, since addView is called on parent.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerScreenBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    // The guidelines may be absent, so they are not checked.
    int id;
    missingId: {
      // This lookup uses a literal id without touching id, so a null result neither breaks out nor
      // changes the id that a later failure reports.
      Guideline guidelineStart = ChildViewFinder.findChildViewById(rootView, R.id.guideline_start);

      id = R.id.player_primary;
      PlayerView playerPrimary = ChildViewFinder.findChildViewById(rootView, id);
      if (playerPrimary == null) {
        break missingId;
      }

      Guideline guidelineEnd = ChildViewFinder.findChildViewById(rootView, R.id.guideline_end);

      id = R.id.player_secondary;
      PlayerView playerSecondary = ChildViewFinder.findChildViewById(rootView, id);
      if (playerSecondary == null) {
        break missingId;
      }

      id = R.id.artwork;
      ImageView artwork = ChildViewFinder.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.compose_host;
      ComposeView composeHost = ChildViewFinder.findChildViewById(rootView, id);
      if (composeHost == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ChildViewFinder.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // If the panel is missing its frame, thumbnail_recycler or badge_image,
      // ThumbnailListBinding.bind throws with that inner id. This happens before paywall_layout
      // and the later children are checked.
      ThumbnailListBinding panelBinding = ThumbnailListBinding.bind(panel);

      // Both remaining guidelines are also optional and are fetched without a null check.
      Guideline guidelineTop = ChildViewFinder.findChildViewById(rootView, R.id.guideline_top);

      Guideline guidelineBottom = ChildViewFinder.findChildViewById(rootView, R.id.guideline_bottom);

      id = R.id.paywall_layout;
      View paywallLayoutView = ChildViewFinder.findChildViewById(rootView, id);
      if (paywallLayoutView == null) {
        break missingId;
      }
      // This works like the panel delegation: a gap inside the paywall layout is reported by
      // CompactControlsBinding under the inner id.
      CompactControlsBinding paywallLayout = CompactControlsBinding.bind(paywallLayoutView);
      id = R.id.bottom_player_view;
      PlayerControlView bottomPlayerView = ChildViewFinder.findChildViewById(rootView, id);
      if (bottomPlayerView == null) {
        break missingId;
      }
      id = R.id.now_playing_paywall_menu;
      ImageView nowPlayingPaywallMenu = ChildViewFinder.findChildViewById(rootView, id);
      if (nowPlayingPaywallMenu == null) {
        break missingId;
      }
      return new PlayerScreenBinding((ConstraintLayout) rootView, guidelineStart, playerPrimary,
          guidelineEnd, playerSecondary, artwork, composeHost, panelBinding, guidelineTop,
          guidelineBottom, paywallLayout, bottomPlayerView, nowPlayingPaywallMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
