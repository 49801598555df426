package app.bookmark

import fi.telbetra.network.opal.domain.OpalPodcast
import fi.telbetra.network.opal.domain.OpalResponse

/**
 * Helper class to obtain [OpalResponse.data].
 */
internal object ResponseDataMapper : (OpalResponse<OpalPodcast>) -> List<OpalPodcast> by OpalResponse<OpalPodcast>::data
