/*
 * Holds a pair of Android audio and video profile strings, both required and fixed at
 * construction.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class Profiles : Serializable {
    val audio_android: String
    val video_android: String

    constructor(audio_android: String, video_android: String) {
        this.audio_android = audio_android
        this.video_android = video_android
    }
}
