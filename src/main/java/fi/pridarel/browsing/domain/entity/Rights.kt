/*
 * Describes a rights period by its type string and optional start and end times, which
 * DateTimeSerializer2 converts when serialized.
 */
package fi.pridarel.browsing.domain.entity

import android.os.Parcelable
import androidx.annotation.Keep
import app.serialization.DateTimeSerializer2
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import org.joda.time.DateTime

@Keep
@Serializable
@Parcelize
data class Rights(
    val type: String,
    @Serializable(with = DateTimeSerializer2::class) val start: DateTime? = null,
    @Serializable(with = DateTimeSerializer2::class) val end: DateTime? = null,
    val sticker: Sticker?
) : Parcelable {

    /**
     * Exact, case-sensitive match, so any other type makes isFree and isPaid both false.
     */
    fun isFree() = type == "free"

    fun isPaid() = type == "paid"

    /**
     * A null start counts as not upcoming.
     */
    val isUpComing: Boolean
        get() = start?.run { isAfterNow } ?: false

    // Valid while the rights period has started and has not yet ended
    val isValid: Boolean
        get() = start?.run { isBeforeNow } ?: false && end?.run { isAfterNow } ?: false
}
