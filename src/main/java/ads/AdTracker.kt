package ads

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The ad state of the player, for the player screens. It starts with no ad; the ad code reports
 * each change through [update].
 */
object AdTracker {
    val adStates: BehaviorSubject<AdState> = BehaviorSubject.createDefault(AdState.None)

    fun update(state: AdState) {
        adStates.onNext(state)
    }
}
