/*
 * Binds a player overlay made of a shaped cover image, a thumbnail, a media3 time bar, title and
 * subtitle texts, and a row of controls. bind checks the six children by id in that order and
 * builds the binding only when all of them exist. Otherwise the first absent id is turned into its
 * resource name and thrown in a NullPointerException. No getRoot is offered, so the
 * ConstraintLayout root stays private.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;

import com.google.android.material.imageview.ShapeableImageView;

import views.ChildViewFinder;

public final class PlayerOverlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  /**
   * This reads R.id.thumbnail, the same id MediaInfoBinding stores in its badge field.
   */
  @NonNull
  public final ImageView thumbnail;

  /**
   * This reads R.id.seek_bar, the same id MediaInfoBinding reads for its progressBar.
   */
  @NonNull
  public final DefaultTimeBar seekBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout controlsLayout;

  private PlayerOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull ImageView thumbnail,
      @NonNull DefaultTimeBar seekBar, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull LinearLayout controlsLayout) {
    this.rootView = rootView;
    this.cover = cover;
    this.thumbnail = thumbnail;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.controlsLayout = controlsLayout;
  }

  @NonNull
  public static PlayerOverlayBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // A missing cover stops the search immediately, so the error names R.id.cover even if later
    // children are also absent.
    missingId: {
      id = R.id.cover;
      ShapeableImageView cover = ChildViewFinder.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ChildViewFinder.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      DefaultTimeBar seekBar = ChildViewFinder.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ChildViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ChildViewFinder.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type fails only after all six lookups have
      // succeeded.
      return new PlayerOverlayBinding((ConstraintLayout) rootView, cover, thumbnail, seekBar,
          titleText, subtitleText, controlsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
