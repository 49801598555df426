/*
 * Converts browse Items and fixed navigation nodes into media3 MediaItems for a browsable media
 * tree. createMediaItem dispatches on the item's type and link target type to private builders.
 * Each builder sets playable and browsable flags and layout hints in an extras Bundle. Browsable
 * podcast series and category nodes get ids of the form "BrowseNodeType;itemId", while playable
 * episodes and radios use the bare item id. Root, tab, favorites and text nodes use constant ids.
 * Episode building suspends because it reads playback history from the repository to attach a
 * completion percentage.
 */
package app.player.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.R
import app.browsing.BrowseTab
import app.browsing.component.Item
import app.browsing2.SyvolixHistoryRepository
import app.content.model.EpisodeFilter
import app.player.extras.putDisplayHint
import app.player.extras.putItemListType
import fi.pridarel.browsing.domain.entity.ItemType
import kotlin.math.round

class MediaItemMapper(
    private val syvolixHistoryRepository: SyvolixHistoryRepository,
    applicationContext: Context
) {
    /**
     * Used for localized titles and for resolving drawable resource names.
     */
    private val context = applicationContext

    /**
     * The title falls back from the item title, to the link label, to an empty string. Artwork is
     * the 360x360 square image, passed through resolveImageUri. Callers start from this and use
     * buildUpon to replace the flags, subtitle and extras.
     */
    private fun buildMediaMetadata(item: Item): MediaMetadata {
        return MediaMetadata.Builder()
            .setTitle(item.title ?: item.link?.label ?: "")
            .setSubtitle(item.description ?: "")
            .setArtworkUri(Uri.parse(item.getSquareImage("360x360")).resolveImageUri())
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .build()
    }

    /**
     * Browsable but not playable. It differs from buildMediaRootMediaItem only in its media id.
     */
    fun buildEmptyRootMediaItem(): MediaItem {
        val mediaMetadata = MediaMetadata.Builder()
            .setIsPlayable(false).setIsBrowsable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .build()

        return MediaItem.Builder()
            .setMediaId("emptyRoot")
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    fun buildMediaRootMediaItem(): MediaItem {
        val mediaMetadata = MediaMetadata.Builder()
            .setIsPlayable(false).setIsBrowsable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .build()

        return MediaItem.Builder()
            .setMediaId("mediaRoot")
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * Both variants share the list hint. The id and title come from exhaustive whens, so a new
     * FavoritesType value will not compile until it is mapped here.
     */
    fun buildFavoritesMediaItem(type: FavoritesType): MediaItem {
        val extra = Bundle()
        // List item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )

        val mediaId = when (type) {
            FavoritesType.FavoriteEpisodes -> "favoriteEpisodesMediaItem"
            FavoritesType.FavoritesNewEpisodes -> "favoritesNewEpisodesMediaItem"
        }

        val title = when (type) {
            FavoritesType.FavoriteEpisodes -> context.getString(R.string.player_media_favorite_episodes)
            FavoritesType.FavoritesNewEpisodes -> context.getString(R.string.shortcut_label_favorites_new_episodes)
        }

        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(title)
            .setIsPlayable(false).setIsBrowsable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * The id, title and icon each come from an exhaustive when over BrowseTab, so every tab must
     * be mapped in all three.
     */
    fun buildTabMediaItem(type: BrowseTab): MediaItem {
        val mediaId = when (type) {
            BrowseTab.PODCASTS -> "podcastsTab"
            BrowseTab.RADIOS -> "radiosTab"
            BrowseTab.FAVORITES -> "favoritesTab"
            BrowseTab.CATEGORIES -> "categoriesTab"
        }
        val title = when (type) {
            BrowseTab.PODCASTS -> context.getString(R.string.browsing_podcasts)
            BrowseTab.RADIOS -> context.getString(R.string.browsing_radios)
            BrowseTab.FAVORITES -> context.getString(R.string.player_media_favorites)
            BrowseTab.CATEGORIES -> context.getString((R.string.search_categories))
        }

        val iconRes = when (type) {
            BrowseTab.PODCASTS -> R.drawable.ic_play
            BrowseTab.RADIOS -> R.drawable.ic_radio
            BrowseTab.FAVORITES -> R.drawable.ic_favorite
            BrowseTab.CATEGORIES -> R.drawable.ic_home_tab_search
        }


        val uri: Uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.resources.getResourcePackageName(iconRes))
            .appendPath(context.resources.getResourceTypeName(iconRes))
            .appendPath(context.resources.getResourceEntryName(iconRes))
            .build()

        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(title)
            .setArtworkUri(uri)
            .setIsPlayable(false).setIsBrowsable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .build()

        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * Neither playable nor browsable, so it only shows text, and the text may be null. Every such
     * item shares the same constant media id.
     */
    fun buildTextDisplayMediaItem(text: String?): MediaItem {
        val extra = Bundle()
        // List item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(text)
            .setIsPlayable(false).setIsBrowsable(false)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId("textDisplayMediaItem")
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * The id joins the enum name and the item id, for example "PodcastSeries;123". The group title
     * hint is added only when groupTitle is non-null.
     */
    private fun buildPodcastSeriesMediaItem(item: Item, groupTitle: String?): MediaItem {
        val extra = Bundle()
        if (groupTitle != null) {
            extra.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                groupTitle
            )
        }

        // Grid item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            2
        )

        val mediaMetadata = buildMediaMetadata(item)
            .buildUpon()
            .setIsPlayable(false).setIsBrowsable(true)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId("${BrowseNodeType.PodcastSeries};${item.id}")
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * Suspends because addProgressData reads the history repository.
     */
    private suspend fun buildPodcastEpisodeMediaItem(
        item: Item,
        groupTitle: String? = null,
        itemListType: EpisodeFilter?
    ): MediaItem {
        val extra = Bundle()
        if (groupTitle != null) {
            extra.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                groupTitle
            )
        }
        // List item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
        // Records the episode filter, which may be null, in the same extras bundle.
        extra.putItemListType(itemListType)

        // Podcast episode display hint
        extra.putDisplayHint(3)
        // Writes the completion percentage into the extras before they are attached below, so the
        // metadata carries it.
        addProgressData(item, extra)

        val mediaMetadata = buildMediaMetadata(item)
            .buildUpon()
            .setSubtitle(item.subtitle ?: "")
            .setIsPlayable(true).setIsBrowsable(false)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId(item.id)
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * Matches the episode builder except that it adds no progress data and no list type, so it
     * needs no suspension.
     */
    private fun buildRadioMediaItem(item: Item, groupTitle: String? = null): MediaItem {
        val extra = Bundle()
        if (groupTitle != null) {
            extra.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                groupTitle
            )
        }
        // List item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
        // Radio display hint
        extra.putDisplayHint(4)

        val mediaMetadata = buildMediaMetadata(item)
            .buildUpon()
            .setSubtitle(item.subtitle ?: "")
            .setIsPlayable(true).setIsBrowsable(false)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId(item.id)
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * Does not start from buildMediaMetadata. The subtitle is left unset, and the artwork comes
     * from the "original" image instead of the square one.
     */
    private fun buildCategoryMediaItem(item: Item, groupTitle: String?): MediaItem {
        val extra = Bundle()
        if (groupTitle != null) {
            extra.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                groupTitle
            )
        }
        // Category list item style
        extra.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            3
        )

        // Artwork stays null when there is no media, no images, or no "original" entry.
        val imageUrl = item.media?.images?.entries?.firstOrNull { it.key == "original" }?.value
        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(
                item.title ?: item.link?.label ?: ""
            )
            .setArtworkUri(imageUrl?.let { Uri.parse(it).resolveImageUri() })
            .setIsPlayable(false).setIsBrowsable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            .setExtras(extra)
            .build()

        return MediaItem.Builder()
            .setMediaId("${BrowseNodeType.Category};${item.id}")
            .setMediaMetadata(mediaMetadata)
            .build()
    }

    /**
     * The TextDisplay check comes first. For such items the groupTitle itself becomes the
     * displayed text, not a group header.
     */
    suspend fun createMediaItem(
        item: Item,
        groupTitle: String? = null,
        itemListType: EpisodeFilter? = null
    ): MediaItem {
        val type = item.link?.target?.type
        if (item.type == "TextDisplay") {
            return buildTextDisplayMediaItem(groupTitle)
        }
        // A null or unmapped target type yields a text item with the general error string, not an
        // exception.
        return when (type) {
            ItemType.PODCAST -> buildPodcastSeriesMediaItem(item, groupTitle)
            // Episodes and radios are built without the caller's groupTitle, so no group title
            // hint is set on them here.
            ItemType.PODCAST_EPISODE -> buildPodcastEpisodeMediaItem(
                item,
                itemListType = itemListType
            )

            ItemType.RADIO -> buildRadioMediaItem(item)
            ItemType.PODCAST_CATEGORY_ID -> buildCategoryMediaItem(item, groupTitle)
            else -> buildTextDisplayMediaItem(
                context.getString(R.string.error_general)
            )
        }
    }

    /**
     * Completion is 1.0 for finished content. Otherwise it is position divided by timebar end,
     * rounded to two decimals. For example, 600 and 1800 give 0.333…, then round(33.33) / 100 =
     * 0.33. Missing history, a missing timebar, or zero or negative values give 0.0.
     */
    private suspend fun addProgressData(
        item: Item,
        mediaMetadataExtras: Bundle
    ) {
        val history = syvolixHistoryRepository.getHistory(item.id)
        // Uses the first history entry whose contentId equals the item id. If none matches, the
        // item counts as unplayed.
        val content = history.firstOrNull { it.contentId == item.id }
        val isPlayed = content?.finished ?: false
        val playedPosition: Long? = content?.positionInSeconds
        val totalDuration = item.timebar?.end
        val completionPercentage = when {
            isPlayed -> 1.0
            playedPosition != null && totalDuration != null && playedPosition > 0 && totalDuration > 0 ->
                (playedPosition.toDouble() / totalDuration).let {
                    round(it * 100) / 100
                }

            else -> 0.0
        }

        // Stored under the androidx media completion-percentage extra key, for browsing clients
        // that read it.
        mediaMetadataExtras.putDouble(
            "androidx.media.MediaItem.Extras.COMPLETION_PERCENTAGE",
            completionPercentage
        )
    }
}
