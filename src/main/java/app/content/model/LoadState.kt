package app.content.model

/**
 * Whether content is loaded in the player, and if so whether it plays.
 */
sealed class LoadState {
    object NotLoaded : LoadState()
    object PausedContent : LoadState()
    object PlayingContent : LoadState()
}
