/*
 * Wraps an IllegalAccessException as the cause of an Exception.
 */
package errors

class AccessException(cause: IllegalAccessException) : Exception(cause)
