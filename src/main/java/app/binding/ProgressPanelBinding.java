/*
 * Holds a progress bar and a button from a FrameLayout panel; ListPageBinding binds it as that
 * page's progress section. bind finds the bar and then the button, and throws with the name of the
 * first one missing. getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import android.widget.Button;

import views.ChildViewFinder;

public final class ProgressPanelBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button button;

  private ProgressPanelBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPanelBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // If the bar is present and progress_button is absent, id is R.id.progress_button at the
    // break, and that name goes into the message.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ChildViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_button;
      Button button = ChildViewFinder.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      return new ProgressPanelBinding((FrameLayout) rootView, progressBar, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
