/*
 * Outcome codes for authentication: network error, other failure, or success.
 */
package auth.model

enum class ResultCode { NETWORK_ERROR, FAILURE, SUCCESS }
