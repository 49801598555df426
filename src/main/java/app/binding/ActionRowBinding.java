/*
 * Holds direct references to the title text, action button and icon inside one action-row view, so
 * callers reach them without repeated lookups. The static bind method looks up each child by id in
 * a fixed order. It either returns a filled binding or throws with the name of the first id it
 * could not find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ChildViewFinder;

public final class ActionRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView icon;

  private ActionRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull Button actionButton, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.title = title;
    this.actionButton = actionButton;
    this.icon = icon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Every failed lookup breaks out of this labelled block to the shared throw below, and id
    // still holds the lookup that failed. For example, a row with a title but no action button
    // ends with id equal to R.id.action_button, and that name goes into the message.
    missingId: {
      id = R.id.title;
      TextView title = ChildViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ChildViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView icon = ChildViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ActionRowBinding((ConstraintLayout) rootView, title, actionButton, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
