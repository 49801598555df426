/*
 * Lists the tab kinds, each paired with a private string value.
 */
package app.tabtype

enum class TabType(private val value: String) {
  Radio("radiot"),
  Search("haku"),
  Podcast("podcastit"),
  Favorites("suosikit")
}
