/*
 * Selects which favorites node buildFavoritesMediaItem builds.
 */
package app.player.media

enum class FavoritesType {
    FavoriteEpisodes,
    FavoritesNewEpisodes,
}
