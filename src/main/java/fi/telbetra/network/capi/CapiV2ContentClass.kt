/*
 * Sealed base for content entries, exposing a nullable type, id and source item type.
 */
package fi.telbetra.network.capi

sealed class CapiV2ContentClass {
    abstract val type: String?
    abstract val id: String?
    abstract val sourceItemType: String?
}
