/*
 * A value is either loading, failed with an optional cause, or loaded.
 */
package app.flowutils

sealed interface Result<out T> {
    object Loading : Result<Nothing>
    data class Error(val exception: Throwable? = null) : Result<Nothing>
    data class Success<T>(val data: T) : Result<T>
}
