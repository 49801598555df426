package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;

import views.ChildViewFinder;

/**
 * Same shape as PlayerControlsBinding: a ConstraintLayout root with one required PlayerControlView
 * under R.id.controls.
 */
public final class CompactControlsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerControlView controls;

  private CompactControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView controls) {
    this.rootView = rootView;
    this.controls = controls;
  }

  @NonNull
  public static CompactControlsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    missingId: {
      id = R.id.controls;
      PlayerControlView controls = ChildViewFinder.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      return new CompactControlsBinding((ConstraintLayout) rootView, controls);
    }
    // Only reached when controls is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
