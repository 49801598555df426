/*
 * Category metadata holding only a background color code.
 */
package fi.telbetra.network.opal.domain

class OpalCategoryAttributesMetaData(
    /**
     * color code
     */
    val bg_color: String
)
