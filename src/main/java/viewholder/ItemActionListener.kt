/*
 * Contract for receiving item actions as ItemDefaults, plus a reset signal.
 */
package viewholder

import app.browsing.component.ItemDefaults

interface ItemActionListener {
    fun onAction(action: ItemDefaults)
    fun reset()
}
