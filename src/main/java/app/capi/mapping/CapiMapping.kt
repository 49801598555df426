/*
 * Converts CAPI v2 network response objects into the browsing domain and component models through
 * extension functions. CapiV2Page.toPage is the entry point: it maps each component with the
 * page's internal class and id. Each component's content maps item by item, and nested items
 * recurse back through toContentClass, so the page id and the query URL reach every item in the
 * tree. Content kinds with no domain counterpart become null and are filtered out. Absent
 * collections mostly become empty lists or maps, and absent strings or numbers become empty
 * strings or zero, so domain objects rarely carry nulls for them.
 */
package app.capi.mapping

import app.browsing.component.Component
import app.browsing.component.Content
import app.browsing.component.ContentItem
import app.browsing.component.Item
import app.browsing.component.ListGroupContainer
import app.browsing.component.MoreLink
import app.browsing.component.Page
import app.browsing.component.SwitchItem
import fi.pridarel.browsing.domain.entity.Button
import fi.pridarel.browsing.domain.entity.Detail
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.browsing.domain.entity.Label
import fi.pridarel.browsing.domain.entity.Link
import fi.pridarel.browsing.domain.entity.SportIcon
import fi.pridarel.browsing.domain.entity.Sticker
import fi.telbetra.network.capi.CapiItemType
import fi.telbetra.network.capi.CapiListGroupContainer
import fi.telbetra.network.capi.CapiSearchBox
import fi.telbetra.network.capi.CapiV2Button
import fi.telbetra.network.capi.CapiV2Component
import fi.telbetra.network.capi.CapiV2Content
import fi.telbetra.network.capi.CapiV2ContentClass
import fi.telbetra.network.capi.CapiV2Detail
import fi.telbetra.network.capi.CapiV2Item
import fi.telbetra.network.capi.CapiV2Label
import fi.telbetra.network.capi.CapiV2Link
import fi.telbetra.network.capi.CapiV2MoreLink
import fi.telbetra.network.capi.CapiV2Page
import fi.telbetra.network.capi.CapiV2Sticker
import fi.telbetra.network.capi.CapiV2SwitchItem
import fi.telbetra.network.capi.CapiV2Target
import fi.telbetra.network.capi.Icon
import fi.telbetra.network.capi.LabelPart
import fi.telbetra.network.capi.Media
import fi.telbetra.network.capi.PageAction
import fi.telbetra.network.capi.Rights
import fi.telbetra.network.capi.Rules
import fi.telbetra.network.capi.Timebar
import fi.telbetra.network.capi.TvRatings

/**
 * Only toPage supplies internalClass; components nested inside content get null. shouldLoadMore
 * prefers autoloadMore and otherwise negates preloadItems: autoloadMore null with preloadItems
 * true gives false, and both null gives null. Headers with a null value are dropped, so {a:"1",
 * b:null} becomes {a:"1"}. A missing options block gives an empty header map.
 */
fun CapiV2Component.toComponent(internalClass: String? = null, pageId: String): Component {
    return Component(
        id = id,
        sourceItemType = sourceItemType,
        type = type,
        pageId = pageId,
        uuid = uuid,
        content = content.toContent(pageId),
        label = label?.toLabel(),
        link = link?.toLink(),
        placeholder = placeholder?.text,
        shouldLoadMore = capiV2Options?.autoloadMore ?: capiV2Options?.preloadItems?.not(),
        limit = capiV2Options?.limit,
        moreLink = capiV2Options?.moreLink?.toMoreLink(),
        switches = switches?.map { it.toSwitchItem() } ?: emptyList(),
        active = capiV2Options?.active,
        internalClass = internalClass,
        headers = capiV2Options?.headers?.mapNotNull { header ->
            header.value?.let { header.key to it }
        }?.toMap() ?: emptyMap(),
        hidden = capiV2Options?.hideComponent
    )
}

/**
 * query.url is handed to every item as its url, so each item records the query that produced it.
 * Response context entries with null content are dropped, but a missing context stays null rather
 * than becoming an empty map. Only the error message is kept.
 */
fun CapiV2Content.toContent(pageId: String): Content {
    return Content(
        defaultItemStyle = defaultItemStyle,
        hits = hits,
        items = items.mapNotNull { it.toContentClass(query.url, pageId) },
        query = Content.Query(
            url = query.url, params = query.params
        ),
        responseContext = responseContext?.mapNotNull { item ->
            item.content?.let { item.name to it }
        }?.toMap(),
        error = error?.message
    )
}

/**
 * Search boxes and any unlisted subclass map to null, and both callers use mapNotNull, so these
 * entries disappear from the domain tree instead of failing.
 */
fun CapiV2ContentClass.toContentClass(url: String, pageId: String): ContentItem? =
    when (this) {
        is CapiV2Component -> toComponent(pageId = pageId)
        is CapiV2Item -> toItem(url, pageId = pageId)
        is CapiSearchBox -> null
        is CapiListGroupContainer -> toListGroup(url, pageId)
        else -> null
    }

/**
 * createdAt is only set when a caller passes it; no call in this file does. One icons list is
 * split by subtype: Icon.Normal entries go to icons, Icon.Sport entries to sportIcons, and any
 * other subtype is discarded. Nested items recurse through toContentClass with the same url and
 * pageId. A null roundedImage or notification becomes false.
 */
fun CapiV2Item.toItem(url: String, createdAt: Long? = null, pageId: String) = Item(
    id = id,
    type = type,
    sourceItemType = sourceItemType,
    pageId = pageId,
    uuid = uuid,
    url = url,
    description = description,
    link = link?.toLink(),
    media = media?.toMedia(),
    parentId = parentId,
    sticker = sticker?.toSticker(),
    timebar = timebar?.toTimebar(),
    seriesTitle = seriesTitle,
    title = title,
    label = label?.toLabel(),
    color = color,
    buttons = buttons?.map { it.toButton() } ?: emptyList(),
    body = body?.clean,
    subtitle = subtitle,
    disclaimerMarkdown = disclaimer?.markdown,
    details = details?.map { it.toDetail() } ?: emptyList(),
    closableAction = closable?.action,
    upcoming = upcoming,
    titleDetail = titleDetail,
    titleTime = titleTime,
    titleTimeDetail = titleTimeDetail,
    footer = footer,
    persistentTitle = persistentTitle,
    bgImage = bgImage,
    labelImage = label_image?.toMedia(),
    icons = icons?.list?.filterIsInstance<Icon.Normal>()?.map { it.toIcon() } ?: emptyList(),
    tvRatings = tvRatings?.toTvRatings(),
    rights = rights?.map { it.toRights() } ?: emptyList(),
    duration = duration,
    markup = markup,
    labelLink = labelLink?.toLink(),
    sportIcons = icons?.list?.filterIsInstance<Icon.Sport>()?.map { it.toSportIcon() } ?: emptyList(),
    channel = channel,
    category = category,
    channelType = channelType,
    logo = logo,
    items = items?.mapNotNull { it.toContentClass(url, pageId) } ?: emptyList(),
    createdAt = createdAt,
    roundedImage = roundedImage == true,
    notification = notification == true,
    channelStyle = channelStyle,
    style = style,
    text = text,
    markdown = markdown,
    align = align,
    authors = authors?.map { it.toLink() } ?: emptyList(),
    categories = categories?.map { it.toLink() } ?: emptyList()
)

/**
 * Group containers always get an empty id and sourceItemType. Their items are all converted as CapiV2Item,
 * with no null filtering.
 */
fun CapiListGroupContainer.toListGroup(url: String, pageId: String) = ListGroupContainer(
    type = type,
    id = "",
    sourceItemType = "",
    pageId = pageId,
    label = label ?: "",
    items = items.map { it.toItem(url, pageId = pageId) }
)

/**
 * The target's action is always the empty string here, never null, unlike links, which pass their
 * own action.
 */
fun CapiV2MoreLink.toMoreLink(): MoreLink {
    return MoreLink(
        label = label,
        target = target.toItemTarget(action = "")
    )
}

/**
 * The local components list holds the mapped domain components, so the heading fallback below
 * reads the network list through this.components.
 */
fun CapiV2Page.toPage(): Page {
    val pageId = id
    val components = components.map { it.toComponent(capiV2Metadata.internalclass, pageId) }
    // Heading falls back in order: the page heading text, then the first component's label text,
    // then the title of that component's first content item if it is a CapiV2Item. Otherwise it is
    // null.
    return Page(
        components = components,
        heading = heading.label.text
            ?: this.components.firstOrNull()?.label?.text
            ?: (this.components.firstOrNull()?.content?.items?.firstOrNull() as? fi.telbetra.network.capi.CapiV2Item)?.title,
        id = pageId,
        contentId = contentId
    )
}

/**
 * A null name becomes the empty string.
 */
fun CapiV2SwitchItem.toSwitchItem(): SwitchItem = SwitchItem(
    name = name ?: "",
    options = options?.mapNotNull { option ->
        option.action?.params?.let {
            // Options whose action or params are missing are dropped. The value is switchSorting
            // rendered through a string template, so a null switchSorting becomes the text "null".
            // A missing label becomes "".
            SwitchItem.Option("${it.switchSorting}", option.label ?: "")
        }
    } ?: emptyList()
)

/**
 * A missing icon becomes the empty string. A missing link or rules stays null.
 */
fun CapiV2Button.toButton() = Button(
    link = link?.toLink(),
    icon = icon ?: "",
    primary = primary,
    rules = rules?.toRules()
)

fun CapiV2Detail.toDetail(): Detail = Detail(label, value)

fun Icon.Normal.toIcon(): fi.pridarel.browsing.domain.entity.Icon =
    fi.pridarel.browsing.domain.entity.Icon(
        images = images
    )

/**
 * The action passes through unchanged and may be null.
 */
fun CapiV2Target.toItemTarget(action: String?): ItemTarget =
    ItemTarget(type.toItemType(), value, action)

/**
 * The when has no else branch. A new CapiItemType constant makes it non-exhaustive, and it will
 * not compile until a matching branch is added.
 */
fun CapiItemType.toItemType(): ItemType =
    when (this) {
        CapiItemType.AUDIO -> ItemType.AUDIO
        CapiItemType.MEDIA -> ItemType.MEDIA
        CapiItemType.RADIO -> ItemType.RADIO
        CapiItemType.SERIES -> ItemType.SERIES
        CapiItemType.PODCAST -> ItemType.PODCAST
        CapiItemType.PODCAST_EPISODE -> ItemType.PODCAST_EPISODE
        CapiItemType.URL -> ItemType.URL
        CapiItemType.PAGE -> ItemType.PAGE
        CapiItemType.PODCAST_CATEGORY -> ItemType.PODCAST_CATEGORY
        CapiItemType.PODCAST_CATEGORY_ID -> ItemType.PODCAST_CATEGORY_ID
        CapiItemType.VIDEO -> ItemType.VIDEO
        CapiItemType.LIVE -> ItemType.LIVE
        CapiItemType.GRID -> ItemType.GRID
        CapiItemType.MOVIE -> ItemType.MOVIE
        CapiItemType.CHANNEL -> ItemType.CHANNEL
        CapiItemType.STREAM -> ItemType.STREAM
        CapiItemType.NONE -> ItemType.NONE
        CapiItemType.SYVOLIX_SERIES_RSS -> ItemType.SYVOLIX_SERIES_RSS
        CapiItemType.FAST -> ItemType.FAST
        CapiItemType.SEARCH -> ItemType.SEARCH
    }

fun LabelPart.toLabelPart(): Label.Part =
    Label.Part(image, text)

/**
 * The icon is the "default" entry of the image map cast to String?, so a missing key gives null.
 * pageId is set only when the action is a PageAction.
 */
fun CapiV2Label.toLabel(): Label =
    Label(
        labelParts = labelParts.map { label -> label.toLabelPart() },
        text = text,
        icon = image["default"] as String?,
        pageId = (action as? PageAction)?.page_id,
        descriptionText = descriptionText,
        descriptionImage = descriptionImage
    )

/**
 * The target receives the link's own action, so the action appears on both the link and its
 * target.
 */
fun CapiV2Link.toLink() =
    Link(
        href = href,
        label = label,
        action = action,
        // A missing target falls back to an empty NONE target
        target = target?.toItemTarget(action) ?: ItemTarget(ItemType.NONE, ""),
        params = params
    )

/**
 * When preview is absent, previewUrl, previedId and previewEnabled are all null.
 */
fun Media.toMedia() =
    fi.pridarel.browsing.domain.entity.Media(
        bgImages = bgImages,
        images = images,
        squareImages = squareImages,
        previewUrl = preview?.url,
        previedId = preview?.id,
        previewEnabled = preview?.enabled,
        imageTemplate = imageTemplate
    )

/**
 * Each right's optional sticker goes through toSticker, so its missing maps and label get the same
 * defaults.
 */
fun Rights.toRights() =
    fi.pridarel.browsing.domain.entity.Rights(
        type = type,
        start = start,
        end = end,
        sticker = sticker?.toSticker()
    )

fun Rules.toRules() = fi.pridarel.browsing.domain.entity.Rules(
    isFavorite = isFavorite,
    start = start,
    end = end
)

fun Icon.Sport.toSportIcon() = SportIcon(
    title = title,
    imageUrl = imageUrl
)

/**
 * Missing image maps become empty maps and a missing label becomes "".
 */
fun CapiV2Sticker.toSticker() =
    Sticker(
        images = images ?: emptyMap(),
        label = label ?: "",
        comboImages = comboImages ?: emptyMap()
    )

/**
 * Missing start, end or position become 0; for example, start null and end 3600 map to start 0 and
 * end 3600. type, parentId and contentId pass through as they are.
 */
fun Timebar.toTimebar() =
    fi.pridarel.browsing.domain.entity.Timebar(
        end = end ?: 0,
        start = start ?: 0,
        position = position ?: 0,
        type = type,
        parentId = parentId,
        contentId = contentId
    )

/**
 * Missing warnings become an empty list and a missing agelimit becomes 0.
 */
fun TvRatings.toTvRatings() =
    fi.pridarel.browsing.domain.entity.TvRatings(
        warnings = warnings ?: emptyList(),
        agelimit = agelimit ?: 0
    )
