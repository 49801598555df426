package app.group

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

fun MatchGroupCollection.getGroupByName(name: String): MatchGroup? {
    // Only receivers that are also MatchNamedGroupCollection support lookup by name; others throw
    // UnsupportedOperationException.
    val namedGroups = this as? MatchNamedGroupCollection
        ?: throw(UnsupportedOperationException("Retrieving groups by name is not supported on this platform."))
    return namedGroups.get(name)
}
