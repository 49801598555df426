package app.lifecycle

import Je.a_2
import ie.o_2

/**
 * State holder to avoid boilerplating if subject and last state value are needed
 */
class StateHolder<T : Any> private constructor(defaultValue: T) {

    private var value = defaultValue

    private val subject = a_2.z0(value)

    val asObservable: o_2<T> = subject

    /**
     * Falls back to the last value passed to setValue, or the default, when the subject yields
     * null.
     */
    fun getValue(): T = subject.A0() ?: value

    fun setValue(newValue: T) {
        // Stored before emitting so the fallback matches what subscribers just received.
        value = newValue
        subject.c(value)
    }

    companion object Factory {
        fun <T : Any> create(defaultValue: T): StateHolder<T> {
            return StateHolder(defaultValue)
        }
    }

}
