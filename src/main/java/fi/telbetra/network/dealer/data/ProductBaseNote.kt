/*
 * A note attached to a product base, made of its text and type.
 */
package fi.telbetra.network.dealer.data

class ProductBaseNote(
        val text: String,

        /**
         * Type of note.
         */
        val type: String
)
