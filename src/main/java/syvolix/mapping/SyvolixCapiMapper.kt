/*
 * Turns browsing content (components, their content items and tab groups) into list items for a
 * list UI, through the four RowMapper entry points. mapRowWithoutPaging and mapPagedRow switch on
 * the component type and hand off to builders for carousels, grids, promos, series headers,
 * category cards, teasers and text blocks. Paged rows keep their items as a Flow of PagingData,
 * and each element is converted only when that flow is collected downstream. Most per-item
 * failures are caught with runCatching, logged and dropped, so one bad item costs only itself. A
 * failure while building the tab container is logged and then rethrown. Cards placed in rows
 * receive the row title through withTitle, and the class holds no state between calls.
 */
package syvolix.mapping

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import app.browsing.action.Empty as EmptyNavigationAction
import app.browsing.action.LabeledTargetAction
import app.browsing.action.LabeledUrlAction
import app.browsing.action.LinkedItemAction
import app.browsing.component.Component
import app.browsing.component.ComponentType
import app.browsing.component.ContentItem
import app.browsing.component.Item
import app.browsing.component.Row
import app.browsing.mapping.RowMapper
import app.browsing.row.CapiCardViewHolderData
import app.browsing.row.CapiListRow
import app.browsing.row.CapiRowWithCards
import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData
import app.browsing.row.ListHeaderRow
import app.browsing.row.MarcePromoRow
import app.browsing.row.PromoViewHolderData
import app.browsing.row.SearchCategoryContent
import app.browsing.row.SearchCategoryResult
import app.browsing.row.ShowMoreListDivider
import app.browsing.row.TabContainerViewHolderData
import app.browsing.row.TabViewHolderData
import app.browsing.row.TeaserViewHolderData
import app.content.toPageType
import app.content.toSeriesItem as toRowWithMenuItem
import app.content.seriesUrl
import app.content.toViewHolderData
import image.ImageKey
import logging.Log2 as AppLog
import fi.pridarel.browsing.domain.entity.ItemType
import android.graphics.Color
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import listitem.ListItemFactory
import viewholder.ListItem
import viewholder.MarkDownViewHolderData as MarkdownDisplayData
import viewholder.TextDisplayViewHolderData as TextDisplayData
import viewholder.empty.EmptyHolderData

/**
 * Has no fields, so one instance can serve any number of rows, and each call depends only on its
 * arguments.
 */
internal class SyvolixCapiMapper : RowMapper {
    /**
     * Also used by mapRowWithTabs for every item of the selected tab. Content that is not an Item
     * becomes an empty holder. Only the type strings "TextDisplay" and "MarkdownDisplay" get local
     * builders, and every other type goes to the toViewHolderData extension.
     */
    override fun mapContent(contentClass: ContentItem): ListItem =
        if (contentClass !is Item) {
            EmptyHolderData()
        } else when (contentClass.type) {
            "TextDisplay" -> mapTextDisplay(contentClass) ?: EmptyHolderData()
            "MarkdownDisplay" -> mapMarkdown(contentClass) ?: EmptyHolderData()
            else -> contentClass.toViewHolderData()
        }

    /**
     * Most branches yield zero or one list item, and listOfNotNull drops a builder's null result.
     * Grids and list rows can yield many items, and component types not listed here yield an empty
     * list. The also block only logs, after mapping, and leaves the returned list unchanged.
     */
    override fun mapRowWithoutPaging(rowWithoutPaging: Row.RowWithoutPaging): List<ListItem> {
        val component = rowWithoutPaging.component
        return when (component.getComponentType()) {
            // The label serves as the row title, as the show-more title and as the title given to
            // every card. All items are converted into a single page.
            ComponentType.CAROUSEL -> listOf(
                createCarousel(component, component.label?.text.orEmpty(), component.content.items),
            )

            ComponentType.GRID, ComponentType.LIST_ROW ->
                mapGridRows(component)
            ComponentType.MAIN_PROMO ->
                listOfNotNull(mapMainPromo(component))

            // Only the first item is used, and an empty item list gives no row.
            ComponentType.SERIES_HEADER -> listOfNotNull(mapFirstItem(component.content.items))
            // Always yields exactly one result, even when every child is dropped.
            ComponentType.CATEGORY_CARD -> listOf(mapCategoryCard(component, component.content.items))

            ComponentType.MARCE_SINGLE, ComponentType.MARCE_FULL ->
                listOfNotNull(mapMarceRow(component))

            ComponentType.CARD_TEASER ->
                listOfNotNull(mapCardTeaser(component))

            // TITLE_DISPLAY shares the text builder, and only the first content item is shown.
            ComponentType.TITLE_DISPLAY,
            ComponentType.TEXT_DISPLAY ->
                listOfNotNull(mapTextDisplay(component.content.items.firstOrNull()))

            ComponentType.MARKDOWN_DISPLAY ->
                listOfNotNull(mapMarkdown(component.content.items.firstOrNull()))

            else -> emptyList()
        }.also {
            // The component id is used only in this debug log.
            val impressionId = component.id
            AppLog.debug("Mapping row without paging: ${component.getComponentType()}, $impressionId")
        }
    }

    /**
     * Skips any leading non-Item entries and uses the first Item. If building the teaser throws,
     * the error is logged and the row is dropped.
     */
    private fun mapCardTeaser(component: Component): TeaserViewHolderData? {
        val capiCardItem = component.content.items.filterIsInstance<Item>().firstOrNull() ?: return null
        return runCatching { mapCardTeaserItem(capiCardItem) }.onFailure {
            AppLog.error(it, "ViewHolderData mapping error: PromoViewHolderData.PromoItemViewHolderData")
        }.getOrNull()
    }

    private fun mapMarceRow(component: Component): ListItem? {
        // Only the first content item becomes the promo, and an empty list returns null, so no row
        // is produced.
        val contentItem = component.content.items.firstOrNull() ?: return null
        val item = contentItem as Item
        // mapImageUrlWithKeys returns null only for a null map. An empty squareImages map
        // therefore still wins over images in the elvis chain below, and gives empty imageUrls.
        val initialImagesMap = mapImageUrlWithKeys(item.media?.images)
        val squareImagesMap = mapImageUrlWithKeys(item.media?.squareImages)
        // Background images are taken only when the item's bgImage flag is set. Otherwise
        // bgImageUrls ends up as an empty map.
        val squaredBackgroundImages =
            if (item.bgImage) {
                item.media?.bgImages?.mapKeys { ImageKey.create(it.key) }
            } else {
                null
            }

        return MarcePromoRow(
            linkTitle = item.label?.text.orEmpty(),
            title = item.title.orEmpty(),
            description = item.body.orEmpty(),
            imageUrls = squareImagesMap ?: initialImagesMap ?: emptyMap(),
            bgImageUrls = squaredBackgroundImages ?: emptyMap(),
            mediaId = item.link?.target?.value.orEmpty(),
            thumbnails = if (item.items.isEmpty()) {
                // With no nested items the thumbnail slot holds an empty holder instead of a cards
                // row.
                EmptyHolderData()
            } else {
                // Nested items become a single-page cards row with blank titles, and that row is
                // built with the outer component's uuid, link and recommendation id.
                createCardsRow(
                    component = component,
                    items = mapEntries(item.items, ""),
                    title = "",
                    useGradientBG = false,
                    showMoreTitle = "",
                )
            },
            itemType = item.link?.target?.type ?: ItemType.NONE,
            type = contentItem.type,
            roundedImage = item.roundedImage,
        )
    }

    private fun mapCategoryCard(
        component: Component,
        items: List<ContentItem>,
    ): SearchCategoryResult {
        // Each child is built inside runCatching. A non-Item child, or a color string that
        // Color.parseColor rejects, is logged and left out of children. The image is the
        // "original" entry of the images map, or empty when that key is missing.
        val list = items.mapNotNull { contentItem ->
            runCatching {
                val item = contentItem as Item
                SearchCategoryContent(
                    title = item.title.orEmpty(),
                    category = contentItem.id,
                    image = item.media?.images?.get("original").orEmpty(),
                    bgColor = Color.parseColor(item.color),
                    type = item.link?.target?.type ?: ItemType.NONE,
                    target = item.link,
                )
            }.onFailure {
                AppLog.error(it, "ViewHolderData mapping error: SearchCategoryContent")
            }.getOrNull()
        }
        // The row-level category, link title, type and target all come from the component's
        // moreLink, not from the children.
        return SearchCategoryResult(
            title = component.label?.text.orEmpty(),
            category = component.moreLink?.target?.value.orEmpty(),
            children = list,
            linkTitle = component.moreLink?.label.orEmpty(),
            type = component.moreLink?.target?.type ?: ItemType.NONE,
            target = component.moreLink,
        )
    }

    private fun mapFirstItem(items: List<ContentItem>): ListItem? {
        // An empty list gives null, which listOfNotNull in the caller drops.
        val capiCardItem = items.firstOrNull() ?: return null
        return mapItem(capiCardItem)
    }

    private fun mapItem(capiCardItem: ContentItem): ListItem {
        // contentId prefers the timebar's parentId and falls back to the item id, while shareUrl
        // is always built from the item's own id. Authors and categories whose label is null or
        // blank are filtered out.
        val item = capiCardItem as Item
        return CapiSeriesHeaderData(
            description = item.description.orEmpty(),
            title = item.title.orEmpty(),
            contentId = item.timebar?.parentId ?: capiCardItem.id,
            disclaimer = item.disclaimerMarkdown.orEmpty(),
            shareUrl = seriesUrl(capiCardItem.id),
            sticker = item.sticker?.stickerUrl.orEmpty(),
            imageTemplate = item.media?.imageTemplate.orEmpty(),
            buttons = item.buttons,
            false,
            play = item.link,
            playlist = toPageType(capiCardItem.pageId),
            authors = item.authors.filter { !it.label.isNullOrBlank() },
            categories = item.categories.filter { !it.label.isNullOrBlank() },
        )
    }

    /**
     * The card's title, contentId, type and navigation all come from the item's link. Without a
     * link target, type is NONE and navigateAction is null. Square images with size are preferred
     * over plain ones, and description is always empty.
     */
    private fun mapThumbnail(capiCardItem: Item): CapiCardViewHolderData {
        val contentType = capiCardItem.link?.target?.type ?: ItemType.NONE
        val parentUuid = capiCardItem.link?.target?.value
        return CapiCardViewHolderData(
            description = "",
            images = capiCardItem.media?.squareImagesWithSize
                ?: capiCardItem.media?.imagesWithSize
                ?: emptyMap(),
            false,
            sticker = capiCardItem.sticker?.stickerUrl.orEmpty(),
            contentId = capiCardItem.link?.target?.value.orEmpty(),
            gridClickEventAction = null,
            type = contentType,
            title = capiCardItem.link?.label.orEmpty(),
            duration = capiCardItem.timebar?.end,
            surfRecommendationId = null,
            notification = capiCardItem.notification,
            navigateAction =
                capiCardItem.link
                    ?.target
                    ?.let {
                        LinkedItemAction(
                            target = it,
                            playlist = toPageType(capiCardItem.pageId),
                        )
                    },
        )
    }

    /**
     * The paged flow is passed on inside the returned row and is not collected here.
     */
    override fun mapRowWithPaging(rowWithPaging: Row.RowWithPaging): List<ListItem> {
        val mapFlow =
            mapPagedRow(
                component = rowWithPaging.component,
                items = rowWithPaging.items,
            )
        return mapFlow
    }

    override fun mapRowWithTabs(
        rowWithTabs: Row.RowWithTabs,
        separateTabs: Boolean,
        choseTabTitle: String?,
    ): List<ListItem> {
        // The parent component is used only to identify the row in the error log.
        val impressionId = rowWithTabs.parentComponent
        // Uses the same non-empty filter as mapTabbedRow, so the tab whose items are shown here is
        // always one of the tabs in the container.
        val rows = rowWithTabs.rows.filter { tab ->
            tab.component.content.items.isNotEmpty()
        }
        // Unlike item-level failures, an error here is logged and then rethrown to the caller.
        val tabContainer = runCatching { mapTabbedRow(rowWithTabs, choseTabTitle) }.onFailure {
            AppLog.error(it, "Error on mapping rowWithTabs, id: ${impressionId.id}, type: ${impressionId.type}")
        }.getOrThrow()

        // Only tabs that have items are candidates here. The chosen title wins, then the first
        // such tab. If every tab is empty, both lookups give null and the row yields nothing.
        val currentTab = rows.firstOrNull { it.component.label?.text == choseTabTitle } ?: rows.firstOrNull()
            ?: return emptyList()

        // A divider is added only when the current tab's component has a link. Its label comes
        // from that link, and its action carries the tab's label and the tab's query url and
        // params.
        val showMoreDivider = currentTab.component.link?.let { moreLinks ->
            ShowMoreListDivider(
                label = moreLinks.label.orEmpty(),
                action = LabeledUrlAction(
                    currentTab.component.label?.text.orEmpty(),
                    currentTab.component.content.query.url,
                    currentTab.component.content.query.params,
                ),
            )
        }

        // The output order is the tab container, then the current tab's mapped items, then the
        // optional divider.
        val (divider, items) = showMoreDivider to currentTab.component.content.items.map(::mapContent)
        return listOf(tabContainer) + items + listOfNotNull(divider)
    }

    private fun mapTabbedRow(
        tabbedRow: Row.RowWithTabs,
        choseTabTitle: String?,
    ): TabContainerViewHolderData {
        val parent = tabbedRow.parentComponent

        val rows = tabbedRow.rows.filter { tab ->
            tab.component.content.items.isNotEmpty()
        }
        // Tabs without a label text are dropped by mapTabEntry. A tab is selected only when its
        // label equals choseTabTitle. When no title is chosen, or no remaining tab has it, the
        // first remaining tab is forced to selected, so exactly one tab starts selected.
        val tabs = rows.mapNotNull { rowTab ->
            mapTabEntry(rowTab, choseTabTitle)
        }.mapIndexed { index, tab ->
            val noChosenTab = choseTabTitle == null || rows.none { it.component.label?.text == choseTabTitle }
            // With tabs A and B and choseTabTitle "B", mapTabEntry has already marked B, so A at
            // index 0 stays unselected. With choseTabTitle "C", no row matches, so A is marked
            // selected.
            if (index == 0 && noChosenTab) {
                tab.copy(selected = true)
            } else {
                tab
            }
        }
        // The container is identified by the parent component's id and uuid, not by any tab.
        return TabContainerViewHolderData(
            parent.id,
            parent.uuid,
            tabs,
        )
    }

    private fun mapTabEntry(
        subRow: Row.RowWithTabs.Tab,
        choseTabTitle: String?,
    ): TabViewHolderData? {
        val impressionId = subRow.component
        // A null label text returns null from the whole function before the object is built, and
        // mapNotNull in mapTabbedRow then skips that tab.
        return TabViewHolderData(
            uuid = impressionId.uuid,
            id = impressionId.id,
            label = impressionId.label?.text ?: return null,
            selected = (impressionId.label?.text == choseTabTitle),
        )
    }

    /**
     * An empty component yields nothing at all, not even the header row.
     */
    private fun mapGridRows(component: Component): List<ListItem> {
        if (component.content.items.isEmpty()) {
            return emptyList()
        }
        // Each item becomes a row tied to the component id, and all of these rows follow a single
        // header row.
        val rows = component.content.items.map { it.toRowWithMenuItem(component.id) }
        var list = listOf<ListItem>(ListHeaderRow(component.id, component.label?.text.orEmpty())) + rows
        // Example: with hits 40, 20 items and a link labelled "See all", the result is the header,
        // 20 rows and a divider. With hits 20 or null there is no divider, and with no link label
        // the list is returned without one.
        val totalCount = component.content.hits
        // A "show more" divider is only added when the row holds fewer items than available
        if (totalCount != null && totalCount > component.content.items.size) {
            val moreLinkTitle = component.link?.label ?: return list
            list = list + ShowMoreListDivider(
                label = moreLinkTitle,
                action = LabeledUrlAction(
                    component.label?.text.orEmpty(),
                    component.content.query.url,
                    component.content.query.params,
                ),
            )
        }
        return list
    }

    private fun mapPagedRow(
        component: Component,
        items: Flow<PagingData<ContentItem>>,
    ): List<ListItem> {
        val result =
            when (component.getComponentType()) {
                ComponentType.MAIN_PROMO -> listOfNotNull(mapMainPromo(component))
                // Each page element is cast to Item and tied to the item's own parentId, or an
                // empty string. The grid path uses the component id instead. A failed element
                // becomes an empty holder and is then filtered out, so the rest of the page still
                // shows.
                ComponentType.LIST_ROW -> {
                    val flow = items.map { pagingData ->
                        pagingData
                            .map { contentItem ->
                                runCatching {
                                    val capiCardItem = contentItem as Item
                                    contentItem.toRowWithMenuItem(capiCardItem.parentId.orEmpty())
                                        .withTitle(component.label?.text.orEmpty())
                                }.onFailure {
                                    AppLog.error(it, "ViewHolderData mapping error: toRowWithMenu")
                                }.getOrNull() ?: EmptyHolderData()
                            }.filter { it !is EmptyHolderData }
                    }
                    // The row title falls back to the component id when there is no label, but the
                    // show-more title falls back to an empty string.
                    listOf(
                        createListRow(
                            component = component,
                            items = flow,
                            title = component.label?.text ?: component.id,
                            useGradientBG = false,
                            showMoreTitle = component.label?.text.orEmpty(),
                        ),
                    )
                }

                // The text and markdown branches read the component's own items and ignore the
                // paged flow.
                ComponentType.TEXT_DISPLAY ->
                    listOfNotNull(mapTextDisplay(component.content.items.firstOrNull()))
                ComponentType.MARKDOWN_DISPLAY -> {
                    listOfNotNull(mapMarkdown(component.content.items.firstOrNull()))
                }

                else ->
                    listOf(
                        createCardsRow(
                            component = component,
                            items = items.map { pagingData ->
                                pagingData
                                    .map { contentItem ->
                                        runCatching {
                                            // Every other type, including unknown ones, becomes a
                                            // cards row of thumbnails, using the same log,
                                            // empty-holder and filter steps as the list-row
                                            // branch.
                                            val capiCardItem = contentItem as Item
                                            mapThumbnail(capiCardItem).withTitle(component.label?.text.orEmpty())
                                        }.onFailure {
                                            AppLog.error(it, "ViewHolderData mapping error: capiV2CardItemToThumbnailViewHolderData")
                                        }.getOrNull() ?: EmptyHolderData()
                                    }.filter { it !is EmptyHolderData }
                            },
                            title = component.label?.text.orEmpty(),
                            useGradientBG = false,
                            showMoreTitle = component.label?.text.orEmpty(),
                        ),
                    )
            }
        // Logs only the first produced item, which may be null for an empty result.
        AppLog.debug("Mapping row with paging: ${component.getComponentType()}, ${component.id}, ${result.firstOrNull()}")
        return result
    }

    /**
     * The title prefers the item title, then the link label, then an empty string. Without a link
     * target, navigation falls back to EmptyNavigationAction rather than null. The page type is
     * computed once and shared by the action and the playlist.
     */
    private fun mapCardTeaserItem(item: Item): TeaserViewHolderData {
        val pageType = toPageType(item.pageId)
        return TeaserViewHolderData(
            uuid = item.uuid,
            images = mapImageUrlWithKeys(item.media?.squareImages)
                ?: mapImageUrlWithKeys(item.media?.images)
                ?: emptyMap(),
            finishedWatching = false,
            title = item.title ?: item.link?.label ?: "",
            type = item.link?.target?.type ?: ItemType.NONE,
            contentId = item.id,
            sticker = item.sticker?.stickerUrl,
            navigateAction = item.link?.target?.let {
                LinkedItemAction(
                    target = it,
                    playlist = pageType,
                )
            } ?: EmptyNavigationAction,
            playlist = pageType,
        )
    }

    /**
     * Returns a cold flow: the cards are built when it is collected, and again on every new
     * collection. It emits exactly one PagingData page, so these rows never page further.
     * Thumbnails that fail are logged and skipped, and every remaining card gets the label as its
     * title.
     */
    private fun mapEntries(
        items: List<ContentItem>,
        label: String,
    ): Flow<PagingData<ListItem>> =
        flow {
            val cards = items
                .map { it as Item }
                .asSequence()
                .mapNotNull { item ->
                    runCatching {
                        mapThumbnail(item)
                    }.onFailure {
                        AppLog.error(it, "ViewHolderData mapping error: capiV2CardItemToThumbnailViewHolderData")
                    }.getOrNull()
                }
                .map { it.withTitle(label) }
                .toList()
            emit(PagingData.from(cards))
        }

    /**
     * Non-Item entries are skipped, and entries that fail to build are logged and dropped. If
     * nothing remains, the result is null and the promo row disappears. Each entry's action label
     * reuses the item title.
     */
    private fun mapMainPromo(component: Component): ListItem? =
        component.content.items
            .mapNotNull { item ->
                if (item !is Item) {
                    return@mapNotNull null
                }
                runCatching {
                    PromoViewHolderData.PromoItemViewHolderData(
                        uuid = item.uuid,
                        title = item.title.orEmpty(),
                        description = item.description.orEmpty(),
                        sticker = item.sticker?.stickerUrl.orEmpty(),
                        images = item.media?.squareImagesWithSize ?: emptyMap(),
                        action = item.link?.target?.let {
                            LabeledTargetAction(
                                label = item.title.orEmpty(),
                                target = it,
                            )
                        },
                    )
                }.onFailure {
                    AppLog.error(it, "ViewHolderData mapping error: PromoViewHolderData.PromoItemViewHolderData")
                }.getOrNull()
            }.takeIf { it.isNotEmpty() }
            ?.let { entries ->
                PromoViewHolderData(
                    uuid = component.uuid,
                    items = entries,
                )
            }

    /**
     * Converts each key with ImageKey.create: null in gives null out, and an empty map gives an
     * empty map, which decides the outcome of the elvis chains at the callers.
     */
    private fun mapImageUrlWithKeys(imagesWithSize: Map<String, String>?): Map<ImageKey, String>? =
        imagesWithSize?.mapKeys { ImageKey.create(it.key) }

    /**
     * Converts items eagerly through mapEntries, so the carousel is a single page.
     */
    private fun createCarousel(
        component: Component,
        label: String,
        items: List<ContentItem>,
    ): ListItem =
        createCardsRow(
            component = component,
            items = mapEntries(items, label),
            title = label,
            useGradientBG = false,
            showMoreTitle = label,
        )

    /**
     * The recommendation id is the "recommendation_id" entry of the response context, or null when
     * that entry or the context is missing. The action pairs the component label with the
     * component's query url and params.
     */
    private fun createListRow(
        component: Component,
        items: Flow<PagingData<ListItem>>,
        title: String,
        useGradientBG: Boolean,
        showMoreTitle: String,
    ): ListItem =
        CapiListRow(
            component.uuid,
            title,
            items,
            useGradientBG,
            showMoreTitle,
            component.content.responseContext?.get("recommendation_id"),
            LabeledUrlAction(
                label = component.label?.text.orEmpty(),
                url = component.content.query.url,
                params = component.content.query.params,
            ),
        )

    /**
     * showMoreTitle is handed over as gridShowEventAction. The component's link becomes the row's
     * label link, and its recommendation id is read the same way as in createListRow.
     */
    private fun createCardsRow(
        component: Component,
        items: Flow<PagingData<ListItem>>,
        title: String,
        useGradientBG: Boolean,
        showMoreTitle: String,
    ): ListItem =
        CapiRowWithCards(
            title = title,
            data = items,
            useGradientBG = useGradientBG,
            gridShowEventAction = showMoreTitle,
            uuid = component.uuid,
            surfRecommendationId = component.content.responseContext?.get("recommendation_id"),
            labelLink = component.link,
        )

    /**
     * Null or non-Item input gives null. Missing markdown becomes an empty string, and a missing
     * alignment becomes "center".
     */
    private fun mapMarkdown(contentClass: ContentItem?): MarkdownDisplayData? {
        val item = contentClass as? Item ?: return null
        return MarkdownDisplayData(
            markdown = item.markdown.orEmpty(),
            align = item.align ?: "center",
        )
    }

    /**
     * The description takes the first non-null of text, subtitle and description. For example,
     * with text null and subtitle "S", the description is "S".
     */
    private fun mapTextDisplay(contentClass: ContentItem?): TextDisplayData? {
        if (contentClass !is Item) {
            return null
        }
        return TextDisplayData(
            title = contentClass.title.orEmpty(),
            description = contentClass.text ?: contentClass.subtitle ?: contentClass.description ?: "",
            style = contentClass.style,
        )
    }
}

/**
 * Gives a card the title of the row it is shown in, which its clicks are tracked under; any other
 * row is returned as it is.
 */
private fun ListItem.withTitle(title: String): ListItem =
    if (this is ListItemFactory) createGridItem(title) else this
