/*
 * Supplies a nullable CoroutineScope that is always null.
 */
package app.di

import kotlinx.coroutines.CoroutineScope

class EmptyModule {

    fun getEmptyValue(): CoroutineScope? {
        return null
    }

}
