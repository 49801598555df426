/*
 * Collects an item card's icon, badge, label and divider, plus a ConstraintLayout Flow helper,
 * from an item_card layout. inflate creates the layout detached, adds it to parent when asked, and
 * then calls bind. bind resolves the five children by id and throws with the name of the first
 * absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ChildViewFinder;

public final class ItemCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Flow is a ConstraintLayout helper rather than a drawn widget, yet it is looked up by id like
   * the others and must be present.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView label;

  /**
   * The divider is typed as a plain View, so any view class can serve; bind checks only that it is
   * present.
   */
  @NonNull
  public final View divider;

  private ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull Flow flow, @NonNull ImageView badge, @NonNull TextView label,
      @NonNull View divider) {
    this.rootView = rootView;
    this.icon = icon;
    this.flow = flow;
    this.badge = badge;
    this.label = label;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Checks run in this order: icon, flow, badge, label, divider. If the icon exists but the flow
    // does not, the message names R.id.flow and the later ids are never looked up.
    missingId: {
      id = R.id.icon;
      ImageView icon = ChildViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ChildViewFinder.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ChildViewFinder.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ChildViewFinder.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ChildViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ItemCardBinding((ConstraintLayout) rootView, icon, flow, badge, label, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
