/*
 * Four sealed states rendered by OrderInfoView: idle, loading, loaded with four display strings,
 * or error with message and detail.
 */
package account

sealed class AccountState {
    object Idle : AccountState()

    object Loading : AccountState()

    class Loaded(
        val typeText: String,
        val firstLine: String,
        val secondLine: String,
        val count: String,
    ) : AccountState()

    class Error(
        val message: String,
        val detail: String,
    ) : AccountState()
}
