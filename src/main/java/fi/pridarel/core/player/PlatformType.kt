/*
 * Enumerates device platforms, each paired with a readable label string.
 */
package fi.pridarel.core.player

import androidx.annotation.Keep

@Keep
enum class PlatformType(val value: String) {
    MobilePhone("Mobile Phone"),
    Tablet("Tablet"),
    CarDisplay("Car display")
}
