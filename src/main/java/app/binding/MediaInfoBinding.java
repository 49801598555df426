/*
 * Gathers references to a media info panel's views: title, subtitle, label, detail, count,
 * duration and position texts, poster and thumbnail images, a time bar, a cast route button, a
 * spacer, playlist and sleep-timer controls, and a playback speed text. bind resolves twenty
 * children by id in one fixed order and jumps to a shared throw that names the first absent id.
 * The class offers neither getRoot nor inflate, so callers must already hold an inflated view to
 * pass to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.media3.ui.DefaultTimeBar;
import androidx.mediarouter.app.MediaRouteButton;

import views.ChildViewFinder;

public final class MediaInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * container is not a child lookup: bind assigns it the cast root, so container and rootView are
   * one object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView poster;

  /**
   * Despite its name, badge holds the view with id R.id.thumbnail, while the thumbnail field holds
   * R.id.media_thumbnail.
   */
  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final DefaultTimeBar progressBar;

  @NonNull
  public final ImageView icon;

  /**
   * This is the androidx.mediarouter button used to pick a cast route, and it is required like
   * every other child.
   */
  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final AppCompatTextView detailText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView playlistButton;

  @NonNull
  public final TextView adLabel;

  /**
   * Together with exoDuration, this field reads an id with the exo_ prefix that media3 UI layouts
   * use for their position and duration texts.
   */
  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView sleepTimerImage;

  @NonNull
  public final TextView sleepTimer;

  @NonNull
  public final TextView playbackSpeed;

  private MediaInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ConstraintLayout container, @NonNull TextView durationText,
      @NonNull ImageView poster, @NonNull ImageView badge, @NonNull TextView subtitleText,
      @NonNull DefaultTimeBar progressBar, @NonNull ImageView icon,
      @NonNull MediaRouteButton castButton, @NonNull TextView labelText,
      @NonNull AppCompatTextView detailText, @NonNull TextView countText,
      @NonNull ImageView thumbnail, @NonNull Space spacer, @NonNull ImageView playlistButton, @NonNull TextView adLabel, @NonNull TextView exoPosition, @NonNull TextView exoDuration, @NonNull ImageView sleepTimerImage, @NonNull TextView sleepTimer, @NonNull TextView playbackSpeed) {
    // The assignments run in a different order from the parameters. Each final field is set
    // exactly once, so the order has no effect.
    this.rootView = rootView;
    this.playbackSpeed = playbackSpeed;
    this.sleepTimer = sleepTimer;
    this.sleepTimerImage = sleepTimerImage;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.adLabel = adLabel;
    this.playlistButton = playlistButton;
    this.titleText = titleText;
    this.container = container;
    this.durationText = durationText;
    this.poster = poster;
    this.badge = badge;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
    this.icon = icon;
    this.castButton = castButton;
    this.labelText = labelText;
    this.detailText = detailText;
    this.countText = countText;
    this.thumbnail = thumbnail;
    this.spacer = spacer;
  }

  @NonNull
  public static MediaInfoBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Every lookup below sets id first and breaks on null. With twenty required children, a layout
    // lacking only playback_speed runs all nineteen earlier lookups before it fails on the last
    // one.
    missingId: {
      id = R.id.media_title_text;
      TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // container comes from the root without a lookup, so it cannot trigger the missing-view
      // path. If the root is not a ConstraintLayout, this cast throws a ClassCastException before
      // any later child is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.duration_text;
      TextView durationText = ChildViewFinder.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ChildViewFinder.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      // This lookup fills the badge field, not the thumbnail field.
      id = R.id.thumbnail;
      ImageView badge = ChildViewFinder.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.media_subtitle_text;
      TextView subtitleText = ChildViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      DefaultTimeBar progressBar = ChildViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.media_icon;
      ImageView icon = ChildViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.cast_button;
      MediaRouteButton castButton = ChildViewFinder.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ChildViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      AppCompatTextView detailText = ChildViewFinder.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ChildViewFinder.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // This lookup fills the thumbnail field.
      id = R.id.media_thumbnail;
      ImageView thumbnail = ChildViewFinder.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ChildViewFinder.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.playlist_button;
      ImageView playlistButton = ChildViewFinder.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }
      id = R.id.ad_label;
      TextView adLabel = ChildViewFinder.findChildViewById(rootView, id);
      if (adLabel == null) {
        break missingId;
      }
      id = R.id.exo_position;
      TextView exoPosition = ChildViewFinder.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }
      id = R.id.exo_duration;
      TextView exoDuration = ChildViewFinder.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }
      id = R.id.sleep_timer_image;
      ImageView sleepTimerImage = ChildViewFinder.findChildViewById(rootView, id);
      if (sleepTimerImage == null) {
        break missingId;
      }
      // The id here is sleepTimerText, written in camel case, and it fills the field named
      // sleepTimer.
      id = R.id.sleepTimerText;
      TextView sleepTimer = ChildViewFinder.findChildViewById(rootView, id);
      if (sleepTimer == null) {
        break missingId;
      }
      id = R.id.playback_speed;
      TextView playbackSpeed = ChildViewFinder.findChildViewById(rootView, id);
      if (playbackSpeed == null) {
        break missingId;
      }
      // Arguments must follow the constructor's parameter order. Many arguments share the TextView
      // type, so transposing two of them would still compile but would store each view under the
      // other's field.
      return new MediaInfoBinding((ConstraintLayout) rootView, titleText, container, durationText,
          poster, badge, subtitleText, progressBar, icon, castButton, labelText, detailText,
          countText, thumbnail, spacer, playlistButton, adLabel, exoPosition, exoDuration, sleepTimerImage, sleepTimer, playbackSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
