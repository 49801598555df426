package ads.tracking

/**
 * Default bodies are empty, so implementers override only needed callbacks.
 */
interface AdTrackingListener : t2.b_2{
    fun onAdStarted(
        adId: String,
        type: AdType,
        adDuration: Long,
        eventTime: t2.b_2.a_2,
    ) {
    }

    fun onAdFinished(
        adId: String,
        type: AdType,
        adDuration: Long,
        eventTime: t2.b_2.a_2,
    ) {
    }
}
