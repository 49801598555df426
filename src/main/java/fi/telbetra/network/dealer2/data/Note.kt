/*
 * Message with a description and an optional severity; Gson reads a severity string that matches
 * no constant as null.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

class Note(
        val description: String,
        val message: String,
        val severity: Severity?
) {
    enum class Severity {
        @SerializedName("info") INFO,
        @SerializedName("warning") WARNING,
        @SerializedName("error") ERROR
    }
}
