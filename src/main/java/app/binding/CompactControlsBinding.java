/*
 * Wraps a constraint layout that holds a player control view, a recycler view and a close image.
 * bind finds the three children by id in order and returns them together with the root, cast to
 * ConstraintLayout. The first absent child stops the search, and its resource name goes into a
 * NullPointerException.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;

import views.ChildViewFinder;

public final class CompactControlsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerControlView controls;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView closeButton;

  private CompactControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView controls, @NonNull RecyclerView recyclerView, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.controls = controls;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompactControlsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Each id assignment comes before its lookup, so after a break id names exactly the child that
    // was missing. With controls and the recycler found but no close button, the message carries
    // the name of R.id.close_button.
    missingId: {
      id = R.id.controls;
      PlayerControlView controls = ChildViewFinder.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.paywall_recycler;
      RecyclerView recyclerView = ChildViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ChildViewFinder.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      return new CompactControlsBinding((ConstraintLayout) rootView, controls, recyclerView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
