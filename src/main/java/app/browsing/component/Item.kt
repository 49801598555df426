/*
 * Holds one browsable content entry as an immutable value in the ContentItem hierarchy. Most
 * display fields are nullable or lists, so callers must handle missing text, media and links. An
 * entry can hold further ContentItem values in items, which makes a tree; the secondary
 * constructor builds a leaf. Two read-only helpers derive values from the link target and from the
 * media's square-image entries.
 */
package app.browsing.component

import fi.pridarel.browsing.domain.entity.Button
import fi.pridarel.browsing.domain.entity.Detail
import fi.pridarel.browsing.domain.entity.Icon
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.browsing.domain.entity.Label
import fi.pridarel.browsing.domain.entity.Link
import fi.pridarel.browsing.domain.entity.Media
import fi.pridarel.browsing.domain.entity.Rights
import fi.pridarel.browsing.domain.entity.SportIcon
import fi.pridarel.browsing.domain.entity.Sticker
import fi.pridarel.browsing.domain.entity.Timebar
import fi.pridarel.browsing.domain.entity.TvRatings

/**
 * As a data class, equals, hashCode and copy cover every primary-constructor property, including
 * the nested items list. Two entries with the same fields but different children are therefore
 * unequal. The four override properties satisfy ContentItem, and the rest belong only to this
 * type. The flags bgImage, roundedImage and notification are non-null, while upcoming and
 * persistentTitle can be null.
 */
data class Item(
    override val id: String,
    override val type: String,
    override val sourceItemType: String,
    override val pageId: String,
    val uuid: String,
    val url: String,
    val description: String?,
    val link: Link?,
    val media: Media?,
    val parentId: String?,
    val sticker: Sticker?,
    val timebar: Timebar?,
    val seriesTitle: String?,
    val title: String?,
    val label: Label?,
    val color: String?,
    val buttons: List<Button>,
    val body: String?,
    val subtitle: String?,
    val disclaimerMarkdown: String?,
    val details: List<Detail>,
    val closableAction: String?,
    val upcoming: Boolean?,
    val titleDetail: String?,
    val titleTime: String?,
    val titleTimeDetail: String?,
    val footer: String?,
    val persistentTitle: Boolean?,
    val bgImage: Boolean,
    val labelImage: Media?,
    val icons: List<Icon>,
    val tvRatings: TvRatings?,
    val rights: List<Rights>,
    val duration: Long?,
    val markup: String?,
    val labelLink: Link?,
    val sportIcons: List<SportIcon>,
    val channel: String?,
    val category: String?,
    val channelType: String?,
    val logo: String?,
    val items: List<ContentItem>,
    val createdAt: Long?,
    val roundedImage: Boolean,
    val notification: Boolean,
    val channelStyle: String?,
    val style: String?,
    val text: String?,
    val markdown: String?,
    val align: String?,
    val authors: List<Link>,
    val categories: List<Link>
) : ContentItem() {

    // Same as the primary constructor, with no nested items.
    constructor(
        id: String,
        type: String,
        sourceItemType: String,
        pageId: String,
        uuid: String,
        url: String,
        description: String?,
        link: Link?,
        media: Media?,
        parentId: String?,
        sticker: Sticker?,
        timebar: Timebar?,
        seriesTitle: String?,
        title: String?,
        label: Label?,
        color: String?,
        buttons: List<Button>,
        body: String?,
        subtitle: String?,
        disclaimerMarkdown: String?,
        details: List<Detail>,
        closableAction: String?,
        upcoming: Boolean?,
        titleDetail: String?,
        titleTime: String?,
        titleTimeDetail: String?,
        footer: String?,
        persistentTitle: Boolean?,
        bgImage: Boolean,
        labelImage: Media?,
        icons: List<Icon>,
        tvRatings: TvRatings?,
        rights: List<Rights>,
        duration: Long?,
        markup: String?,
        labelLink: Link?,
        sportIcons: List<SportIcon>,
        channel: String?,
        category: String?,
        channelType: String?,
        logo: String?,
        createdAt: Long?,
        roundedImage: Boolean,
        notification: Boolean,
        channelStyle: String?,
        style: String?,
        text: String?,
        markdown: String?,
        align: String?,
        authors: List<Link>,
        categories: List<Link>
    ) : this(
        id, type, sourceItemType, pageId, uuid, url, description, link, media, parentId, sticker, timebar,
        seriesTitle, title, label, color, buttons, body, subtitle, disclaimerMarkdown, details, closableAction,
        upcoming, titleDetail, titleTime, titleTimeDetail, footer, persistentTitle, bgImage, labelImage, icons,
        tvRatings, rights, duration, markup, labelLink, sportIcons, channel, category, channelType, logo,
        emptyList(), createdAt, roundedImage, notification, channelStyle, style, text, markdown, align, authors,
        categories
    )

    /**
     * True only when both link and its target exist and the target type equals ItemType.PODCAST. A
     * null link or target gives false, because null never equals that constant.
     */
    val isPodcastLink: Boolean
        get() = link?.target?.type == ItemType.PODCAST

    /**
     * Scans the square-image entries for a key exactly equal to size and returns that entry's
     * value. The result is null when media or squareImages is null or when no key matches. For
     * example, size "large" with only a "small" entry gives null.
     */
    fun getSquareImage(size: String): String? =
        media?.squareImages?.entries?.find { it.key == size }?.value
}
