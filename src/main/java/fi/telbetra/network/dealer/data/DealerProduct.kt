/*
 * Product entry holding an optional list of ProductBase records.
 */
package fi.telbetra.network.dealer.data

class DealerProduct(
        val base: List<ProductBase>?
)
