/*
 * A do-nothing PlaylistAction callback: any action it receives is ignored.
 */
package app.episode

import app.browsing.action.PlaylistAction

val ItemConsumer: (PlaylistAction) -> Unit = {}
