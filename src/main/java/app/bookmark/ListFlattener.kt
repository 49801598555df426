package app.bookmark

import fi.telbetra.network.opal.domain.OpalPodcast

/**
 * Helper class to flatten input.
 */
internal object ListFlattener : (List<List<OpalPodcast>>) -> List<OpalPodcast> by List<List<OpalPodcast>>::flatten
