/*
 * One icon entry with its images, related ids and always_show flag.
 */
package fi.telbetra.network.logo

class LogoEntry(
    val id: String,
    val description: String,
    val name: String,
    val images: LogoImage,
    val related_ids: List<String>,
    val always_show: Boolean
)
