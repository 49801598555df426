/*
 * Reports whether any slot state in a list is marked skipped.
 */
package ads.freewheel2

fun List<SlotsWithoutAdsState>.hasSkipped() = anySkipped()

private fun List<SlotsWithoutAdsState>.anySkipped() = any { it.skipped }
