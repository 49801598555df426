/*
 * Checks that capiV2ContentDeserializer, registered on Gson for CapiV2ContentClass, turns each
 * entry of a component's content items into the class its type field names, including a nested
 * Container with its own content.
 */
package fi.telbetra.network.capi

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CapiPageDeserializerTest {
    private val gson = GsonBuilder()
        .registerTypeAdapter(CapiV2ContentClass::class.java, capiV2ContentDeserializer)
        .create()

    @Test
    fun pageItemsBecomeTheirContentClasses() {
        val page = gson.fromJson(
            """
            {"id": "5500", "content_id": "5500", "components": [{"id": "c1", "type": "Container", "content": {"items": [
              {"type": "SearchBox", "id": "s"},
              {"type": "ListGroupContainer", "id": "g", "items": []},
              {"type": "Card", "id": "series-1", "uuid": "u1", "source_item_type": "podcast_series", "title": "Series 1"},
              {"type": "Container", "id": "nested", "content": {"items": []}}
            ]}}]}
            """.trimIndent(),
            CapiV2Page::class.java,
        )
        // single() fails unless the page holds exactly one component.
        val items = page.components.single().content.items
        assertTrue(items[0] is CapiSearchBox)
        assertTrue(items[1] is CapiListGroupContainer)
        assertEquals("Series 1", (items[2] as CapiV2Item).title)
        // The nested Container entry comes back as a CapiV2Component, not as a card.
        assertTrue(items[3] is CapiV2Component)
    }
}
