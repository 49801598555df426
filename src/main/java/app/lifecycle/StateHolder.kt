/*
 * Keeps a current value and replays it to observers through a behavior subject; setting value
 * updates both and emits it.
 */
package app.lifecycle

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 * State holder to avoid boilerplating if subject and last state value are needed
 */
class StateHolder<T : Any> private constructor(defaultValue: T) {

    private var lastValue = defaultValue

    private val subject = BehaviorSubject.createDefault(lastValue)

    fun asObservable(): Observable<T> = subject

    /**
     * Reads fall back to the last set value if the subject holds none.
     */
    var value: T
        get() = subject.value ?: lastValue
        set(newValue) {
            lastValue = newValue
            subject.onNext(lastValue)
        }

    companion object Factory {
        fun <T : Any> create(defaultValue: T): StateHolder<T> {
            return StateHolder(defaultValue)
        }
    }

}
