/*
 * Binds a panel made of a frame, a thumbnail recycler view and a badge image under a
 * ConstraintLayout root; PlayerScreenBinding uses it for its panel. bind looks up the three
 * children in order and either returns the binding or throws with the name of the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ChildViewFinder;

public final class ThumbnailListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView badgeImage;

  private ThumbnailListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull RecyclerView recyclerView, @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.frame = frame;
    this.recyclerView = recyclerView;
    this.badgeImage = badgeImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailListBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // The recycler's id is thumbnail_recycler rather than the recycler id ListPageBinding uses,
    // and the badge comes from badge_image. Each id must match the layout, or the search stops
    // there.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ChildViewFinder.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.thumbnail_recycler;
      RecyclerView recyclerView = ChildViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ChildViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // The root cast runs only after all three children have been found.
      return new ThumbnailListBinding((ConstraintLayout) rootView, frame, recyclerView, badgeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
