package app.group

import zg.f_2
import zg.g_2
import zg.h_2

fun g_2.getGroupByName(name: String): f_2? {
    // Only receivers that are also h_2 support lookup by name; others throw
    // UnsupportedOperationException.
    val namedGroups = this as? h_2
        ?: throw(UnsupportedOperationException("Retrieving groups by name is not supported on this platform."))
    return namedGroups.i(name)
}
