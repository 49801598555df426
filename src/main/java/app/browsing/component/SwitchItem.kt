/*
 * Pairs a named switch with its options, each option carrying a switchSorting value and a display
 * label.
 */
package app.browsing.component

data class SwitchItem(
    val name: String,
    val options: List<Option>,
) {
    data class Option(
        val switchSorting: String,
        val label: String,
    )
}
