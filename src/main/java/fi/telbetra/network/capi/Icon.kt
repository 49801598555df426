/*
 * Models the two icon shapes: array entries become Normal, keyed sport entries become Sport.
 */
package fi.telbetra.network.capi

sealed class Icon {
    class Normal(val id: String, val description: String, val images: Map<String, String> = emptyMap(), val name: String) : Icon()

    class Sport(val title: String, val imageUrl: String) : Icon()
}
