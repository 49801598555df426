package fi.telbetra.network.dealer.data

/**
 * Active/inactive flag with an optional note.
 * The [note] reference is null when the response has no note or a null one.
 */
class ProductBase(val active: Boolean, val note: ProductBaseNote?)
