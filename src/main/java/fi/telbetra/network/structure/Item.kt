/*
 * One node of the menu tree, whose action is parsed by MenuActionDeserializer and whose children
 * nest further Items.
 */
package fi.telbetra.network.structure

import com.google.gson.annotations.JsonAdapter

class Item(
    @JsonAdapter(value = MenuActionDeserializer::class)
    val action: Action?,
    val css_classes: List<String>,
    val default: Boolean,
    val id: String,
    val label: Label,
    val children: List<Item>?,
    val userroles: List<String>?
)
