/*
 * Single stateless playlist action object with no data.
 */
package app.browsing.action

data object PlayPause : PlaylistAction()
