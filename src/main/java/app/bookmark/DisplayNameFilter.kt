package app.bookmark

import fi.telbetra.network.opal.domain.OpalPodcast

/**
 * Maps podcasts to their display names, dropping blank ones.
 */
internal object DisplayNameFilter : (List<OpalPodcast>) -> List<String> {
    /**
     * Empty or whitespace-only names are dropped, so the result can be shorter than the input.
     */
    override fun invoke(theFavorites: List<OpalPodcast>): List<String> {
        return theFavorites
            .map { it.attributes.display_name }
            .filterNot(CharSequence::isBlank)
    }
}
