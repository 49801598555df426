/*
 * Exception carrying a status code, message and optional error code, with value equality over all
 * three fields, so two instances with the same data compare equal.
 */
package api

class ApiException(
    val statusCode: Int,
    override val message: String?,
    val errorCode: String?
) : Exception(message) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiException) return false
        if (statusCode != other.statusCode) return false
        if (message != other.message) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, using 0 for null, so equal exceptions
     * hash equal.
     */
    override fun hashCode(): Int {
        var result = statusCode.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiException(statusCode=$statusCode, message=$message, errorCode=$errorCode)"
    }

}
