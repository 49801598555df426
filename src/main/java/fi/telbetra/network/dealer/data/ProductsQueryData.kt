/*
 * Data part of a products query, holding a single DealerProduct.
 */
package fi.telbetra.network.dealer.data

class ProductsQueryData(val products : DealerProduct)
