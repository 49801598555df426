/*
 * One error entry, a message and a path, listed in DealerStatusResponse.Error.
 */
package fi.telbetra.network.dealer2.data

class Error(
        val message: String,
        val path: String
)
