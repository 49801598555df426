/*
 * Button model: optional link, icon and rules, plus a primary flag.
 */
package fi.telbetra.network.capi

class CapiV2Button(
        val link: CapiV2Link?,
        val icon: String?,
        val primary: Boolean,
        val rules: Rules?
) {
}
