/*
 * Binds a top bar layout made of a content area, a nested list page, a header, back and more
 * buttons, and a sort order button. For its first five children it reads the same ids as
 * BottomBarBinding, and it adds sort_order_text_button. inflate builds top_bar, attaches it if
 * asked, and passes it to bind. bind fails with the resource name of the first child it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ChildViewFinder;

public final class TopBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ListPageBinding listPanel;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton moreButton;

  /**
   * This is the only child with no counterpart in BottomBarBinding. A layout lacking it cannot be
   * bound as a top bar, even if every other child is present.
   */
  @NonNull
  public final Button sortOrderButton;

  private TopBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ListPageBinding listPanel,
      @NonNull TextView header, @NonNull ImageButton backButton,
      @NonNull ImageButton moreButton, @NonNull Button sortOrderButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.listPanel = listPanel;
    this.header = header;
    this.backButton = backButton;
    this.moreButton = moreButton;
    this.sortOrderButton = sortOrderButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is nullable, but addView is called on it whenever attachToParent is true, so a null
    // parent requires attachToParent to be false.
    View root = inflater.inflate(R.layout.top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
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
      // The nested bind throws with its own inner id, so a list panel missing its recycler reports
      // R.id.recycler, not R.id.list_panel.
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

      // The sort button is checked last, so its absence is reported only after the nested list
      // page and all other children have bound without error.
      id = R.id.sort_order_text_button;
      Button sortOrderButton = ChildViewFinder.findChildViewById(rootView, id);
      if (sortOrderButton == null) {
        break missingId;
      }

      return new TopBarBinding((ConstraintLayout) rootView, contentLayout, listPanelBinding, header,
          backButton, moreButton, sortOrderButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
