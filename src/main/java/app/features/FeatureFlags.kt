package app.features

/**
 * The app's feature switches, one instance for the whole app. Downloads are on in this build.
 */
class FeatureFlags private constructor() {

    private val downloadsEnabled = true

    fun isDownloadsEnabled(): Boolean = downloadsEnabled

    companion object {
        private val instance = FeatureFlags()

        @JvmStatic
        fun getInstance(): FeatureFlags = instance
    }
}
