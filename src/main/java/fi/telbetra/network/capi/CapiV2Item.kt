/*
 * Describes one generic content entry as read by Gson. It is the fallback type that
 * capiV2ContentDeserializer picks when an object has no content key and its type is neither
 * SearchBox nor ListGroupContainer. Snake_case JSON keys map to camelCase properties through
 * @SerializedName, while label, label_image and icons go through their own adapters. The items
 * list holds further CapiV2ContentClass values, so entries can nest. Links appear both singly, as
 * label_link, and in the authors and categories lists.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Narrows the inherited id, type and sourceItemType to non-null String; category is non-null too,
 * and bgImage is the only parameter with a default.
 */
class CapiV2Item(
    val uuid: String,
    val description: String?,
    override val id: String,
    val link: CapiV2Link?,
    val media: Media?,
    @SerializedName("parent_id")
    val parentId: String?,
    @SerializedName("source_item_type")
    override val sourceItemType: String,
    val sticker: CapiV2Sticker?,
    val timebar: Timebar?,
    val title: String?,
    @JsonAdapter(LabelSerializer::class)
    val label: CapiV2Label?,
    override val type: String,
    val color: String?,
    val buttons: List<CapiV2Button>?,
    val body: CapiV2Body?,
    val subtitle: String?,
    val disclaimer: CapiV2Disclaimer?,
    val items: List<CapiV2ContentClass>?,
    val details: List<CapiV2Detail>?,
    val closable: Closable?,
    val upcoming: Boolean?,
    @SerializedName("title_detail")
    val titleDetail: String?,
    @SerializedName("title_time")
    val titleTime: String?,
    @SerializedName("title_time_detail")
    val titleTimeDetail: String?,
    val footer: String?,
    val channel: String?,
    val logo: String?,
    @SerializedName("persistent_title")
    val persistentTitle: Boolean?,
    val bgImage: Boolean = true,
    @JsonAdapter(LabelImageDeserializer::class)
    val label_image: Media?,
    @JsonAdapter(IconDeserializer::class)
    val icons: Icons?,
    @SerializedName("tv_ratings")
    val tvRatings: TvRatings?,
    val rights: List<Rights>?,
    val duration: Long?,
    val markup: String?,
    @SerializedName("label_link")
    val labelLink: CapiV2Link?,
    val markdown: String?,
    val roundedImage: Boolean?,
    val category: String,
    val notification: Boolean?,
    val style: String?,
    @SerializedName("channel_type")
    val channelType: String?,
    @SerializedName("channel_style")
    val channelStyle: String?,
    @SerializedName("series_title")
    val seriesTitle: String?,
    val text: String?,
    val align: String?,
    val authors: List<CapiV2Link>?,
    val categories: List<CapiV2Link>?,
) : CapiV2ContentClass()
