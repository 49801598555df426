/*
 * Media part of a stream: images plus stream URLs, which may be absent.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class MccMedia(val images: MccMediaImages, val streamUrls: MccMediaStreamUrls?): Serializable
