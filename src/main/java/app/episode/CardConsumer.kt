/*
 * A do-nothing ItemDefaults callback: any value passed to it is ignored.
 */
package app.episode

import app.browsing.component.ItemDefaults

val CardConsumer: (ItemDefaults) -> Unit = {}
