/*
 * Binds a bar layout that holds a content area, a nested list page, a header, and back and more
 * buttons. inflate builds the bottom_bar layout and hands its root to bind. bind resolves each
 * child by id, passes the list panel to ListPageBinding.bind, and throws with the name of the
 * first required id it cannot find. The resulting object only stores the references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ChildViewFinder;

public final class BottomBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Nested binding for the list panel, which carries its own recycler, empty state, footer, action
   * row and progress references.
   */
  @NonNull
  public final ListPageBinding listPanel;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton moreButton;

  private BottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ListPageBinding listPanel,
      @NonNull TextView header, @NonNull ImageButton backButton,
      @NonNull ImageButton moreButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.listPanel = listPanel;
    this.header = header;
    this.backButton = backButton;
    this.moreButton = moreButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added afterward, so the root still takes
    // layout params from parent but is added only when the caller asks. bind then runs the same
    // way whether the root is attached or detached.
    View root = inflater.inflate(R.layout.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ChildViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_panel;
      View listPanel = ChildViewFinder.findChildViewById(rootView, id);
      if (listPanel == null) {
        break missingId;
      }
      // If the list panel exists but lacks one of its own children, ListPageBinding.bind throws
      // its own exception, so the message names the inner id rather than R.id.list_panel.
      ListPageBinding listPanelBinding = ListPageBinding.bind(listPanel);

      id = R.id.top_bar_header;
      TextView header = ChildViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.top_bar_back_button;
      ImageButton backButton = ChildViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.top_bar_more_button;
      ImageButton moreButton = ChildViewFinder.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      return new BottomBarBinding((ConstraintLayout) rootView, contentLayout, listPanelBinding,
          header, backButton, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
