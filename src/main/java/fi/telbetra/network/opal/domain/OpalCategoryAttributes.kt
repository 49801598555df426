package fi.telbetra.network.opal.domain

/**
 * Only parent and metadata may be null; every other property is non-null.
 */
class OpalCategoryAttributes(
    /**
     * name
     */
    val display_name: String,
    /**
     * name of group
     */
    val group: String,
    /**
     * the parent category id, optional
     */
    val parent: String?,
    /**
     * the order of the category
     */
    val weight: Int,
    /**
     * image url
     */
    val image: String,
    val metadata: OpalCategoryAttributesMetaData?
)
