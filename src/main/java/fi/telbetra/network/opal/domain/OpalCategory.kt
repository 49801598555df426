package fi.telbetra.network.opal.domain

/**
 * Category resource for OPAL API v1
 */
class OpalCategory(
    val type: String,
    val id: String,
    val attributes: OpalCategoryAttributes
)
