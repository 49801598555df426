/*
 * Products query response: status, message, code, success flag and nullable data.
 */
package fi.telbetra.network.dealer.data

class ProductsQueryResponse(
    val status : String,
    val message : String,
    val code : Int,
    val success : Boolean,
    val data : ProductsQueryData?
)
