/*
 * Holds one access window (type, product, optional start and end) and turns a list of such windows
 * into a short Finnish availability label. The companion takes the latest end among rights valid
 * now and the earliest start among future rights. Remaining time until that end wins; otherwise a
 * "Tulossa" label with the formatted start; otherwise an empty string. Every time check reads the
 * current clock, so the same objects can give different results between calls.
 */
package fi.telbetra.network.mcc.v1

import dates.Dates
import android.text.TextUtils
import java.io.Serializable
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months

class OnlineRights : Serializable {
    val type: String
    val product: Product

    val from: DateTime?
    val to: DateTime?

    constructor(
        type: String,
        product: Product,
        from: DateTime?,
        to: DateTime?
    ) {
        this.type    = type
        this.product = product
        this.from    = from
        this.to      = to
    }

    /**
     * A right counts as free either by its type or when its product id equals RegisteredProductId,
     * whatever the type.
     */
    fun isFree()     : Boolean { return TYPE_FREE  == this.type || RegisteredProductId == this.product.productId }
    fun isPaid()     : Boolean { return TYPE_PAID  == this.type }
    fun isUpcoming() : Boolean { return this.from!=null && this.from!!.isAfterNow() }

    fun isValid() : Boolean {
        // Both ends are required and both comparisons are strict, so a right starting or ending
        // exactly now is not valid.
        return this.from!=null && this.to!=null && this.from!!.isBeforeNow() && this.to!!.isAfterNow()
    }

    companion object {
        private const val TYPE_FREE = "free"
        private const val TYPE_PAID = "paid"

        @JvmStatic
        fun onlineRights(prefix: String, onlineRights: List<OnlineRights>): String {
            var endTime       = null as DateTime?
            var startTime     = null  as DateTime?
            var until: String

            for (online in onlineRights) {
                if (online.isValid())
                    // Keeps the latest end among currently valid rights.
                    if (endTime==null || endTime!!.compareTo(online.to)<0) endTime  = online.to

                if (online.from!=null && online.from!!.isAfterNow())
                    // Keeps the earliest future start; for example, starts in 2 and 5 days keep
                    // the 2-day one.
                    if (startTime==null || startTime!!.compareTo(online.from)>0) startTime = online.from
            }

            // The text is empty when no right is valid or when less than one whole minute remains,
            // and then the upcoming start is tried instead.
            if (!TextUtils.isEmpty(durationUntil(endTime).also { until = it })) return prefix + " $until"
            else {
                if (TextUtils.isEmpty(datetime(startTime).also { until = it })) return ""

                return "Tulossa ${prefix.lowercase(Locale.ROOT)} $until"
            }
        }

        private fun datetime(dateTime: DateTime?) = if (dateTime==null) "" else Dates.dateTime(dateTime)

        private fun durationUntil(time: DateTime?) : String {
            if (time==null) return ""

            // Each unit is a whole count measured from its own call to now; 12 or more months
            // returns before the days are used.
            val months  = Months.monthsBetween(DateTime.now(), time).months
            val days    = Days.daysBetween(DateTime.now(), time).days
            val hours   = Hours.hoursBetween(DateTime.now(), time).hours
            val minutes = Minutes.minutesBetween(DateTime.now(), time).minutes
            
            if (months>=12)  return "yli vuosi jäljellä"

            // For example, 45 days with 1 whole month gives "yli 1 kk jäljellä", and 20 days gives
            // "20 päivää jäljellä".
            if (days>30)     return "yli $months kk jäljellä"
            else if (days>0) return if (days==1)  "1 päivä jäljellä"    else "$days päivää jäljellä"

            if (hours>0)   return if (hours==1)   "1 tunti jäljellä"    else "$hours tuntia jäljellä"
            if (minutes>0) return if (minutes==1) "1 minuutti jäljellä" else "$minutes minuuttia jäljellä"

            return ""
        }
    }
}
