/*
 * Models each browsing target as one variant of a sealed set. Each variant passes only its id to
 * the base constructor, then overrides the id, type or params it carries; a value it does not
 * override reads as the base default, an empty string or an empty map. Each variant writes its own
 * toString, equals and hashCode. Equality is limited to its own class and the fields it stores,
 * and hashCode folds the same fields with a multiplier of 31, so equal values hash alike.
 */
package browsing.component

import fi.pridarel.browsing.domain.entity.ItemType

/**
 * These fields are open so variants can replace them; LastPlayed overrides only id, so its type is
 * "" and its params are an empty map through these defaults.
 */
sealed class BrowsingComponent(
    open val id: String,
    open val type: String = "",
    open val params: Map<String, String> = emptyMap()
) {

    /**
     * Singleton with an empty id: every Empty reference is the same instance, so equality is by
     * identity.
     */
    object Empty : BrowsingComponent("")

    class AliasPodcastPage : BrowsingComponent {

        override val id: String

        override val type: String

        /**
         * Only id reaches the base constructor; the type getter returns the value stored in this
         * class's own override.
         */
        constructor(id: String, type: String) : super(id) {
            this.id = id
            this.type = type
        }

        override fun toString(): String {
            return ("ALIAS_PODCAST_PAGE(id=" + this.id + ", type=" + type + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // A PodcastPage with the same id and type still gives false, since this check accepts
            // only AliasPodcastPage.
            if (other !is AliasPodcastPage) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            if (this.type != other.type) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val result = id.hashCode()
            return ((result * 31) + type.hashCode())
        }
    }

    class Page : BrowsingComponent {

        override val id: String

        override val params: Map<String, String>

        /**
         * Page("home") and Page("home", emptyMap()) are equal, and both hash to "home".hashCode()
         * * 31 + 0, since an empty map hashes to 0.
         */
        constructor(id: String, params: Map<String, String> = emptyMap()) : super(id) {
            this.id = id
            this.params = params
        }

        override fun toString(): String {
            return ("PAGE(id=" + this.id + ", params=" + params + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Page) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            if (this.params != other.params) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val result = id.hashCode()
            return ((result * 31) + params.hashCode())
        }
    }

    class SingleComponent : BrowsingComponent {

        override val id: String

        private val itemType: ItemType

        override val params: Map<String, String>

        override val type: String

        constructor(id: String, itemType: ItemType, params: Map<String, String>) : super(id) {
            this.id = id
            this.itemType = itemType
            // The type is the query-parameter form of the item type
            this.type = itemType.toQueryParam()

            this.params = params
        }

        override fun toString(): String {
            return ("SINGLE_COMPONENT(id=" + this.id + ", itemType=" + itemType + ", params=" + params + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SingleComponent) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            // Equality compares itemType, not the type string derived from it.
            if (this.itemType != other.itemType) {
                return false
            }
            if (this.params != other.params) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val result = id.hashCode()
            // Computed as (id.hashCode() * 31 + itemType.hashCode()) * 31 + params.hashCode(),
            // over the same three fields equals compares.
            return ((((result * 31) + itemType.hashCode()) * 31) + params.hashCode())
        }
    }

    class PodcastPage : BrowsingComponent {

        override val id: String

        override val type: String

        constructor(id: String, type: String) : super(id) {
            this.id = id
            this.type = type
        }

        override fun toString(): String {
            return ("PODCAST_PAGE(id=" + this.id + ", type=" + type + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PodcastPage) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            if (this.type != other.type) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val result = id.hashCode()
            return ((result * 31) + type.hashCode())
        }
    }

    class Component : BrowsingComponent {

        override val id: String

        override val params: Map<String, String>

        constructor(id: String, params: Map<String, String>) : super(id) {
            this.id = id
            this.params = params
        }

        /**
         * Builds a new Component and leaves the receiver as it is; copy(params = mapOf("k" to
         * "v")) keeps the current id.
         */
        fun copy(id: String = this.id, params: Map<String, String> = this.params): Component {
            return Component(id, params)
        }

        override fun toString(): String {
            return ("COMPONENT(id=" + this.id + ", params=" + params + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Component) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            if (this.params != other.params) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val result = id.hashCode()
            return ((result * 31) + params.hashCode())
        }
    }

    class LastPlayed : BrowsingComponent {

        override val id: String

        /**
         * Only id is stored, so equals and hashCode depend on the id alone.
         */
        constructor(id: String) : super(id) {
            this.id = id
        }

        override fun toString(): String {
            return ("LAST_PLAYED(id=" + this.id + ")")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is LastPlayed) {
                return false
            }
            if (this.id != other.id) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }
}
