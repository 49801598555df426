/*
 * Wraps a data list with Meta; a failed load is empty data with count and total both -1, which
 * isFailed checks.
 */
package fi.telbetra.network.opal.domain

class OpalResponse<T>(
    val data: List<T>,
    val meta: Meta
) {
    fun isFailed(): Boolean =
            data.isEmpty() && meta.count == -1 && meta.total == -1

    companion object {
        fun <T> getLoadFailed() = OpalResponse<T>(emptyList(), Meta(-1, -1))
    }
}
