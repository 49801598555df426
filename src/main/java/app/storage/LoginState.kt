package app.storage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * # Class: LoginState
 *
 * Calling [setActive] will set this object inactive or
 * active thereby accordingly setting [active] to true or false.
 *
 * @property active - This is the [MutableStateFlow] holding the state,
 * initially true.
 *
 */
class LoginState {

    /**
     * Starts true, so collectors see active before any setActive call.
     */
    private val active: MutableStateFlow<Boolean> = MutableStateFlow(true)

    /**
     * # Function: getActive
     * This is an accessor for [active] property.
     *
     * @return [MutableStateFlow]
     */
    fun getActive(): MutableStateFlow<Boolean> = active

    /**
     * # Function: getActiveFlow
     *
     * This is a convenience method to provide the
     * [active] property as a readonly [Flow].
     * @return [Flow]
     */
    fun getActiveFlow(): Flow<Boolean> = active

    /**
     * # Function: setActive
     * This is a convenience method to set the
     * [active] [MutableStateFlow].
     */
    fun setActive(active: Boolean) {
        // Setting the current value again emits nothing, because StateFlow skips equal values.
        this.active.value = active
    }

}
