/*
 * Wraps a product id. Matching RegisteredProductId makes OnlineRights.isFree true whatever the
 * right's type.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class Product : Serializable {
    val productId: String

    constructor(productId: String) {
        this.productId = productId
    }
}

const val RegisteredProductId: String = "2687403"
