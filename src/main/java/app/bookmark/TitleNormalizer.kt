package app.bookmark

import java.util.Locale

/**
 * Normalizes input title downcasing everything and replacing all non-word characters
 * with an empty string.
 */
internal object TitleNormalizer : (List<String>) -> List<String> {
    override fun invoke(titles: List<String>): List<String> {
        return titles.map {
            // Without Unicode flags \W also strips non-ASCII letters: "Päivän Uutiset!" becomes
            // "pivnuutiset".
            it.lowercase(Locale.getDefault())
                .replace("\\W+".toRegex(), replacement = "")
        }
    }
}
