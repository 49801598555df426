/*
 * Binds a pull-to-refresh list page made of an orientation-aware recycler, a footer row, and three
 * nested bindings for the empty state, action row and progress panel. bind finds each child by id
 * and hands the nested containers to their own bind methods. It exposes the root
 * SwipeRefreshLayout twice, through getRoot and as refreshLayout. The top and bottom bar bindings
 * reuse this class for their list panel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fi.pridarel.browsing.rendering.OrientationAwareRecyclerView;

import views.ChildViewFinder;

public final class ListPageBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final OrientationAwareRecyclerView recycler;

  @NonNull
  public final EmptyStateBinding emptyState;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ActionRowBinding actionRow;

  @NonNull
  public final ProgressPanelBinding progress;

  /**
   * This is the same object as rootView; bind casts the root once for this field and again for the
   * constructor's root argument.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ListPageBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull OrientationAwareRecyclerView recycler, @NonNull EmptyStateBinding emptyState,
      @NonNull LinearLayout footer, @NonNull ActionRowBinding actionRow,
      @NonNull ProgressPanelBinding progress, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.emptyState = emptyState;
    this.footer = footer;
    this.actionRow = actionRow;
    this.progress = progress;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here, in which case inflation gives the root no layout params from a
    // parent. A null parent also requires attachToParent to be false, because parent.addView runs
    // otherwise.
    View root = inflater.inflate(R.layout.activity_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    missingId: {
      id = R.id.recycler;
      OrientationAwareRecyclerView recycler = ChildViewFinder.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyState = ChildViewFinder.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // Nested binds throw their own exception with their inner id. A missing child inside the
      // empty state therefore surfaces under that child's name, not under R.id.empty_state.
      EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(emptyState);

      id = R.id.footer;
      LinearLayout footer = ChildViewFinder.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.action_row;
      View actionRow = ChildViewFinder.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }
      ActionRowBinding actionRowBinding = ActionRowBinding.bind(actionRow);

      id = R.id.progress;
      View progress = ChildViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressPanelBinding progressBinding = ProgressPanelBinding.bind(progress);

      // The refresh layout is the root itself rather than a child, so it needs no id lookup and no
      // null check.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new ListPageBinding((SwipeRefreshLayout) rootView, recycler, emptyStateBinding, footer,
          actionRowBinding, progressBinding, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
