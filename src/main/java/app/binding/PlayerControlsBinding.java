/*
 * Pairs a media3 PlayerControlView with a linear bottom bar found inside a ConstraintLayout root.
 * bind looks them up in order and either returns the pair or throws with the missing id. The class
 * has no getRoot, so the root is held only privately.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;

import views.ChildViewFinder;

public final class PlayerControlsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerControlView controls;

  @NonNull
  public final LinearLayout bottomBar;

  private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView controls, @NonNull LinearLayout bottomBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.controls = controls;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // If the controls are found but bottom_bar_content is not, id has already moved to
    // R.id.bottom_bar_content, and that is the name reported.
    missingId: {
      id = R.id.controls;
      PlayerControlView controls = ChildViewFinder.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.bottom_bar_content;
      LinearLayout bottomBar = ChildViewFinder.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      return new PlayerControlsBinding((ConstraintLayout) rootView, controls, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
