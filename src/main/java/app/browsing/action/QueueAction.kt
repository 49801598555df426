/*
 * Sealed subset of playlist actions that AddToLast, AddToNext, Clear, Move and Remove extend.
 */
package app.browsing.action

sealed class QueueAction : PlaylistAction()
