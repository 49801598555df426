/*
 * The two ad playback events: an ad starting and an ad completing.
 */
package ads.freewheel2

enum class AdEvent {
    ADSTARTED,
    ADCOMPLETED
}
