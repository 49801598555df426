/*
 * Top-level body of /api/icons, holding the list of icon entries.
 */
package fi.telbetra.network.logo

class LogoResponse(
    val icons: List<LogoEntry>
)
