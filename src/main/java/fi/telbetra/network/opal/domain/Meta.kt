/*
 * Paging counts: total matching items and count in this response.
 */
package fi.telbetra.network.opal.domain

class Meta(
    val total: Int,
    val count: Int
)
