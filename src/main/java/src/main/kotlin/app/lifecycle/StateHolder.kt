package app.lifecycle

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 * State holder to avoid boilerplating if subject and last state value are needed
 */
class StateHolder<T : Any> private constructor(defaultValue: T) {

    private var value = defaultValue

    private val subject = BehaviorSubject.createDefault(value)

    val asObservable: Observable<T> = subject

    /**
     * Falls back to the last value passed to setValue, or the default, when the subject yields
     * null.
     */
    fun getValue(): T = subject.value ?: value

    fun setValue(newValue: T) {
        // Stored before emitting so the fallback matches what subscribers just received.
        value = newValue
        subject.onNext(value)
    }

    companion object Factory {
        fun <T : Any> create(defaultValue: T): StateHolder<T> {
            return StateHolder(defaultValue)
        }
    }

}
