/*
 * Converts item fields between domain objects and JSON strings through the injected Json instance,
 * whose configuration decides parsing details such as unknown keys. Each type has an encode and a
 * decode method that round-trip each other. List fields other than rights are non-null on both
 * sides. Single-object fields and the rights list pass null straight through without calling the
 * serializer. No state is held beyond the Json instance, so the methods can be called in any
 * order.
 */
package fi.pridarel.browsing.data.typeconverter

import androidx.annotation.Keep
import fi.pridarel.browsing.domain.entity.Button
import fi.pridarel.browsing.domain.entity.Detail
import fi.pridarel.browsing.domain.entity.Icon
import fi.pridarel.browsing.domain.entity.Label
import fi.pridarel.browsing.domain.entity.Link
import fi.pridarel.browsing.domain.entity.Media
import fi.pridarel.browsing.domain.entity.Rights
import fi.pridarel.browsing.domain.entity.SportIcon
import fi.pridarel.browsing.domain.entity.Sticker
import fi.pridarel.browsing.domain.entity.Timebar
import fi.pridarel.browsing.domain.entity.TvRatings
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * Converts item fields to and from JSON strings for storage.
 */
@Keep
class ItemTypeConverter(
    private val json: Json,
) {
    /**
     * Decodes a JSON array of Icon objects; malformed text or a missing required field makes
     * decodeFromString throw rather than return an empty list.
     */
    fun stringToIcons(string: String): List<Icon> {
        return json.decodeFromString(ListSerializer(Icon.serializer()), string)
    }

    /**
     * An empty list encodes to "[]", which stringToIcons reads back as an empty list.
     */
    fun iconsToString(icons: List<Icon>): String {
        return json.encodeToString(ListSerializer(Icon.serializer()), icons)
    }

    /**
     * Null input returns null without parsing; the nullable serializer also turns the literal JSON
     * text "null" into null instead of failing.
     */
    fun stringToLabel(string: String?): Label? {
        return string?.let { json.decodeFromString(Label.serializer().nullable, it) }
    }

    /**
     * A null label returns null rather than the text "null", so only present values ever become
     * JSON.
     */
    fun labelToString(label: Label?): String? {
        return label?.let { json.encodeToString(Label.serializer(), label) }
    }

    fun stringToTimebar(string: String?): Timebar? {
        return string?.let { json.decodeFromString(Timebar.serializer().nullable, it) }
    }

    fun timebarToString(timebar: Timebar?): String? {
        return timebar?.let { json.encodeToString(Timebar.serializer(), timebar) }
    }

    fun stringToSticker(string: String?): Sticker? {
        return string?.let { json.decodeFromString(Sticker.serializer().nullable, it) }
    }

    fun stickerToString(sticker: Sticker?): String? {
        return sticker?.let { json.encodeToString(Sticker.serializer(), sticker) }
    }

    /**
     * Unlike stringToLink, this list decoder takes non-null text and has no null case.
     */
    fun stringToLinks(string: String): List<Link> {
        return json.decodeFromString(ListSerializer(Link.serializer()), string)
    }

    fun linksToString(links: List<Link>): String {
        return json.encodeToString(ListSerializer(Link.serializer()), links)
    }

    fun stringToLink(string: String?): Link? {
        return string?.let { json.decodeFromString(Link.serializer().nullable, it) }
    }

    fun linkToString(link: Link?): String? {
        return link?.let { json.encodeToString(Link.serializer(), link) }
    }

    fun stringToDetails(string: String): List<Detail> {
        return json.decodeFromString(ListSerializer(Detail.serializer()), string)
    }

    fun detailsToString(button: List<Detail>): String {
        return json.encodeToString(ListSerializer(Detail.serializer()), button)
    }

    fun stringToButtons(string: String): List<Button> {
        return json.decodeFromString(ListSerializer(Button.serializer()), string)
    }

    fun buttonToString(button: List<Button>): String {
        return json.encodeToString(ListSerializer(Button.serializer()), button)
    }

    fun stringToSportIcons(string: String): List<SportIcon> {
        return json.decodeFromString(ListSerializer(SportIcon.serializer()), string)
    }

    fun sportIconsToString(icons: List<SportIcon>): String {
        return json.encodeToString(ListSerializer(SportIcon.serializer()), icons)
    }

    fun tvRatingsToString(tvRatings: TvRatings?): String? {
        return tvRatings?.let { json.encodeToString(TvRatings.serializer(), tvRatings) }
    }

    fun stringToTvRatings(string: String?): TvRatings? {
        return string?.let { json.decodeFromString(TvRatings.serializer().nullable, it) }
    }

    /**
     * The list itself is optional: null text gives null, while "[]" gives an empty list, so the
     * two cases stay distinct.
     */
    fun stringToRights(string: String?): List<Rights>? {
        return string?.let { json.decodeFromString(ListSerializer(Rights.serializer()).nullable, it) }
    }

    /**
     * Null rights encode to null, but an empty list encodes to "[]".
     */
    fun rightsToString(rights: List<Rights>?): String? {
        return rights?.let { json.encodeToString(ListSerializer(Rights.serializer()), rights) }
    }

    fun stringToMedia(string: String?): Media? {
        return string?.let { json.decodeFromString(Media.serializer().nullable, it) }
    }

    fun mediaToString(media: Media?): String? {
        return media?.let { json.encodeToString(Media.serializer(), media) }
    }
}
