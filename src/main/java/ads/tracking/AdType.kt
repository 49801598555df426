/*
 * Lists the five ad placements that an ad callback can report.
 */
package ads.tracking

enum class AdType {
    PREROLL,
    MIDROLL,
    PAUSE,
    SPONSROLL,
    POSTROLL,
}
