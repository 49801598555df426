/*
 * Stream URLs for each kind. Only cast is declared non-null, and the others may be missing.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class MccMediaStreamUrls(
    val android: StreamUrl?,
    val audioHls: StreamUrl?,
    val audioMp3: StreamUrl?,
    val http: StreamUrl?,
    val cast: StreamUrl
): Serializable
