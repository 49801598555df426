/*
 * Returns a provider that reads the captured episode's progress fraction each time it is called.
 */
package app.episode

fun ProgressProvider(episode: EpisodeCardData): () -> Float = { episode.progress }
