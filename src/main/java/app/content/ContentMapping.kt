/*
 * Turns browsing content items and playlist entries into list rows, and formats dates, durations
 * and links for display. The ContentItem mappers each cast their input to Item, prefer square
 * images over regular ones, multiply the timebar end by 1000 for the duration, and take the
 * playlist filter and navigation target from the page id through toPageType. The other helpers
 * turn raw dates and seconds into display text and build links on one fixed origin. No state is
 * shared, so the functions can be called in any order.
 */
package app.content

import app.browsing.action.Empty as EmptyNavigationAction
import app.browsing.action.LinkedItemAction
import app.browsing.component.ContentItem
import app.browsing.component.Item
import app.browsing.row.CapiRowWithImage
import app.browsing.row.CapiSingleRowItem
import app.content.model.EpisodeFilter
import image.ImageKey
import app.preferences.DateFormats
import dateformat.DateFormatter
import fi.pridarel.browsing.domain.entity.ItemType
import fi.telbetra.network.playlist.PlaylistEntry
import listitem.RowWithTimeItemData
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import viewholder.ListItem

fun toContentItem(contentItem: ContentItem, isFavorite: Boolean = false): ListItem {

    // The cast throws ClassCastException for any ContentItem that is not an Item; the same holds
    // in every mapper here.
    val timeItem = contentItem as Item
    val media = timeItem.media
    // A missing timebar gives a zero duration; an end of 90 becomes 90000.
    val duration = (timeItem.timebar?.end ?: 0L) * 1000

    val images = media?.images?.mapKeys { ImageKey.fromString(it.key) }
    val squareImages = media?.squareImages?.mapKeys { ImageKey.fromString(it.key) }
    // A non-null square image map wins even when it is empty, and regular images are used only
    // when it is null.
    val usedImages = squareImages ?: images ?: emptyMap()

    return CapiSingleRowItem(
        timeItem.uuid,
        usedImages,
        duration,
        0L,
        false,
        title = timeItem.title ?: timeItem.link?.label ?: "",
        shareUrl = timeItem.link?.href?.let { absoluteUrl(it) },
        sticker = timeItem.sticker?.stickerUrl,
        description = timeItem.description ?: "",
        subtitle = timeItem.subtitle ?: "",
        type = timeItem.link?.target?.type ?: ItemType.NONE,
        contentId = contentItem.id,
        parentId = null,
        seriesId = "",
        isFavorite = isFavorite,
        notification = timeItem.notification,
        navigateAction = timeItem.link?.target?.let { LinkedItemAction(it, toPageType(contentItem.pageId)) } ?: EmptyNavigationAction,
        playlist = toPageType(contentItem.pageId)
    )
}

/**
 * Builds the same row as toContentItem but passes no isFavorite, so the row takes the constructor
 * default.
 */
fun toUnfavoriteContentItem(contentItem: ContentItem): ListItem {

    val timeItem = contentItem as Item
    val media = timeItem.media
    val duration = (timeItem.timebar?.end ?: 0L) * 1000

    val images = media?.images?.mapKeys { ImageKey.fromString(it.key) }
    val squareImages = media?.squareImages?.mapKeys { ImageKey.fromString(it.key) }
    val usedImages = squareImages ?: images ?: emptyMap()

    return CapiSingleRowItem(
        timeItem.uuid,
        usedImages,
        duration,
        0L,
        false,
        title = timeItem.title ?: timeItem.link?.label ?:"",
        shareUrl = timeItem.link?.href?.let { absoluteUrl(it) },
        sticker = timeItem.sticker?.stickerUrl,
        description = timeItem.description ?: "",
        subtitle = timeItem.subtitle ?:"",
        type = timeItem.link?.target?.type ?: ItemType.NONE,
        contentId = contentItem.id,
        parentId = null,
        seriesId = "",
        notification = timeItem.notification,
        navigateAction = timeItem.link?.target?.let { LinkedItemAction(it, toPageType(contentItem.pageId)) } ?: EmptyNavigationAction,
        playlist = toPageType(contentItem.pageId)
    )
}

/**
 * Unlike the other mappers, shareUrl and parentId are empty strings instead of null or an
 * absolute link. isFavorite falls back to the constructor default.
 */
fun toPlainContentItem(contentItem: ContentItem): ListItem {

    val timeItem = contentItem as Item
    val media = timeItem.media
    val duration = (timeItem.timebar?.end ?: 0L) * 1000

    val images = media?.images?.mapKeys { ImageKey.fromString(it.key) }
    val squareImages = media?.squareImages?.mapKeys { ImageKey.fromString(it.key) }
    val usedImages = squareImages ?: images ?: emptyMap()

    return CapiSingleRowItem(
        timeItem.uuid,
        usedImages,
        duration,
        0L,
        false,
        title = timeItem.title ?: timeItem.link?.label ?:"",
        shareUrl = "",
        sticker = timeItem.sticker?.stickerUrl,
        description = timeItem.description ?: "",
        subtitle = timeItem.subtitle ?:"",
        type = timeItem.link?.target?.type ?: ItemType.NONE,
        contentId = contentItem.id,
        parentId = "",
        seriesId = "",
        notification = timeItem.notification,
        navigateAction = timeItem.link?.target?.let { LinkedItemAction(it, toPageType(contentItem.pageId)) } ?: EmptyNavigationAction,
        playlist = toPageType(contentItem.pageId)
    )
}

/**
 * Only square images are used here, with no fallback to regular images. Every row is typed as
 * radio, and it is marked as playing when the item id equals the given id string exactly.
 */
fun toPlaylistItem(contentItem: Item, currentlyPlayingMediaIdAsString: String, playlistEntry: PlaylistEntry): CapiRowWithImage {

    val images = contentItem.media?.squareImages?.mapKeys { ImageKey.fromString(it.key) } ?: emptyMap()

    return CapiRowWithImage(images,
        contentItem.title.orEmpty(),
        playlistEntry.getPlaylistDescription(),
        shouldShowListIcon = true,
        isContentBeingPlayed = contentItem.id == currentlyPlayingMediaIdAsString,
        type = ItemType.RADIO,
        contentId = contentItem.id,
        sticker = contentItem.sticker?.stickerUrl)
}

/**
 * The path is appended with no separator added, so it must start with a slash: "/a/b" becomes the
 * origin followed by "/a/b".
 */
fun absoluteUrl(url: String): String {
    return "https://www.streaming.example$url"
}

// Maps the page ids of the episode listings to their filter.
fun toPageType(pageId: String): EpisodeFilter {
    // Only these two exact ids map to a filter; any other id, including an empty one, gives NONE.
    return when (pageId) {
        "19030" -> EpisodeFilter.NEW_EPISODES
        "19040" -> EpisodeFilter.FAVORITE_EPISODES
        else -> EpisodeFilter.NONE
    }
}

fun formatRelativeTime(date: String): String {
    return try {
        // The string is parsed as a Joda date and placed in the device's default zone; a string
        // that cannot be parsed throws, and the catch then returns an empty string.
        val parsedDate = DateTime(date, DateTimeZone.getDefault())
        val now = DateTime.now()
        // Counts calendar days, not 24-hour spans, so 23:00 yesterday against 01:00 today gives 1.
        // A future date gives zero or a negative count and falls through to the hour checks.
        val dateDiff = Days.daysBetween(parsedDate.toLocalDate(), now.toLocalDate())

        // More than 3 days gives the plain date, 1 gives the word for yesterday, and 2 or 3 give a
        // day count. On the same day, an earlier hour gives an hour count, a later hour gives
        // "just now", and the same hour gives a minute count. A date at 10:50 seen at 11:05 gives
        // "1 tuntia sitten".
        if (dateDiff.getDays() > 3) {
            parsedDate.toString("dd.MM.yyyy")
        } else if (dateDiff.getDays() == 1) {
            "eilen"
        } else if (dateDiff.getDays() > 0) {
            "${dateDiff.getDays()} päivää sitten"
        } else if (parsedDate.getHourOfDay() < now.getHourOfDay()) {
            "${now.getHourOfDay() - parsedDate.getHourOfDay()} tuntia sitten"
        } else if (parsedDate.getHourOfDay() != now.getHourOfDay()) {
            "juuri nyt"
        } else {
            "${now.getMinuteOfHour() - parsedDate.getMinuteOfHour()} minuuttia sitten"
        }
    } catch (throwable: Throwable) {
        ""
    }
}

fun seriesUrl(id: String): String {
    return "https://www.streaming.example/series/$id"
}

/**
 * Each entry becomes "artist - song" with its time reformatted from the source format into the
 * time format.
 */
fun toTrackItems(entries: List<PlaylistEntry>): List<RowWithTimeItemData> {
    return entries.map {
        val time = DateFormatter.create()
            .withFormat(DateFormats.sourceFormat)
            .parse(it.date)
            .format(DateFormats.timeFormat)
        // A null time ends the whole mapping with an exception, since nothing catches it here.
        RowWithTimeItemData(it.artist + " - " + it.song, time!!)
    }
}

/**
 * Integer division drops leftover seconds: 3725 gives 62 minutes, shown as "1 h 2 min", and 59
 * gives "0 min".
 */
fun formatDuration(seconds: Int): String {
    return try {
        val minutes = seconds / 60
        if (minutes < 60) "$minutes min"
        else "${minutes / 60} h ${minutes % 60} min"
    } catch (throwable: Throwable) {
        ""
    }
}

/**
 * Unlike the other mappers, the parent id comes from the item and the series id from the caller.
 */
fun ContentItem.toSeriesItem(seriesId: String) : ListItem {

    val timeItem = this as Item
    val media = timeItem.media

    val duration = (timeItem.timebar?.end ?: 0L) * 1000

    val images = media?.images?.mapKeys { ImageKey.fromString(it.key) }
    val squareImages = media?.squareImages?.mapKeys { ImageKey.fromString(it.key) }
    val usedImages = squareImages ?: images ?: emptyMap()

    return CapiSingleRowItem(
        timeItem.uuid,
        usedImages,
        duration,
        0L,
        false,
        title = timeItem.title ?: timeItem.link?.label ?: "",
        description = timeItem.description ?: "",
        subtitle = timeItem.subtitle ?: "",
        type = timeItem.link?.target?.type ?: ItemType.NONE,
        contentId = timeItem.id,
        sticker = timeItem.sticker?.stickerUrl,
        shareUrl = timeItem.link?.href?.let { absoluteUrl(it) },
        parentId = timeItem.parentId,
        seriesId = seriesId,
        notification = timeItem.notification,
        navigateAction = timeItem.link?.target?.let { LinkedItemAction(it, toPageType(timeItem.pageId)) } ?: EmptyNavigationAction,
        playlist = toPageType(timeItem.pageId)
    )
}

/**
 * The row of a single item, as the plain content mapping gives it.
 */
fun Item.toViewHolderData(): ListItem = toContentItem(this)
