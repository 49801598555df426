/*
 * Gives typed access to the eight children of a scrolling detail screen: title, subtitle, body,
 * caption, footer and timestamp texts, plus an action button and an icon. inflate builds
 * activity_detail_panel, attaches it to the parent if asked, and passes the root to bind. bind
 * checks every child in a fixed order and stops at the first one missing, so a returned binding
 * holds no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import views.ChildViewFinder;

public final class DetailPanelBinding {
  /**
   * The root is a ScrollView, and bind casts the given view to that type. Passing any other root
   * type fails with a ClassCastException, but only after all eight children were found.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView timestampText;

  private DetailPanelBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView bodyText, @NonNull Button actionButton,
      @NonNull TextView captionText, @NonNull ImageView iconImage, @NonNull TextView footerText,
      @NonNull TextView timestampText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
    this.actionButton = actionButton;
    this.captionText = captionText;
    this.iconImage = iconImage;
    this.footerText = footerText;
    this.timestampText = timestampText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is required here because it supplies layout params during inflation and also receives
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_detail_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Lookups run in this order: title, subtitle, body, action button, caption, icon, footer,
    // timestamp. Only the first gap in this order is reported, so a layout missing both caption
    // and footer is reported by the resource name of R.id.caption_text.
    missingId: {
      id = R.id.detail_title_text;
      TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.detail_subtitle_text;
      TextView subtitleText = ChildViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ChildViewFinder.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.detail_action_button;
      Button actionButton = ChildViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ChildViewFinder.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ChildViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ChildViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.timestamp_text;
      TextView timestampText = ChildViewFinder.findChildViewById(rootView, id);
      if (timestampText == null) {
        break missingId;
      }

      return new DetailPanelBinding((ScrollView) rootView, titleText, subtitleText, bodyText,
          actionButton, captionText, iconImage, footerText, timestampText);
    }
    // getResourceName turns the int id into its package:type/name form, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
