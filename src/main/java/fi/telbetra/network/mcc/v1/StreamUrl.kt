/*
 * A stream address, a flag telling whether to send credentials, and an optional token, all set
 * once in the constructor.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class StreamUrl : Serializable {
    val url            : String
    val withCredentials: Boolean
    val token          : String?

    constructor(url: String, withCredentials: Boolean, token: String?) {
        this.url             = url
        this.withCredentials = withCredentials
        this.token           = token
    }
}
