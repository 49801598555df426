/*
 * Holds the Android audio and video profile strings that are nested in RichieAdTags.
 */
package fi.telbetra.network.richie

import java.io.Serializable

class Profiles(val audio_android: String,
               val video_android: String
): Serializable
