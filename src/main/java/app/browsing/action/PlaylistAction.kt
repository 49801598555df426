/*
 * Sealed base for playlist actions; queue actions form a nested sealed branch.
 */
package app.browsing.action

import app.browsing.component.ItemDefaults

sealed class PlaylistAction : ItemDefaults()
