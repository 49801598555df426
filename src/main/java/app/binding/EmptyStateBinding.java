/*
 * Binds an empty-state layout: bind looks up the browse button under the given root and wraps
 * both, failing at once when the button is absent.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import views.ChildViewFinder;

/**
 * Binds the empty state that ListPageBinding nests under R.id.empty_state: a LinearLayout root
 * with one required browse button.
 */
public final class EmptyStateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button browseButton;

  private EmptyStateBinding(@NonNull LinearLayout rootView, @NonNull Button browseButton) {
    this.rootView = rootView;
    this.browseButton = browseButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break to the single error path below, which names the
    // missing resource id in the exception.
    missingId: {
      id = R.id.browse_button;
      Button browseButton = ChildViewFinder.findChildViewById(rootView, id);
      if (browseButton == null) {
        break missingId;
      }
      // The cast expects the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new EmptyStateBinding((LinearLayout) rootView, browseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
