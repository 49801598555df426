/*
 * Parcelable link target made of an optional body and a URL. The secondary constructor reads
 * fields in the same order that writeToParcel writes them, so the body always comes before the
 * URL.
 */
package fi.telbetra.network.dealer.data

import android.os.Parcel
import android.os.Parcelable

class CardsSetupLinkTarget(
        val body: CardsSetupTargetBody?,
        val url: String
): Parcelable {
    /**
     * Keep this order matched to writeToParcel, since Parcel reads are positional. A null string
     * read back becomes an empty URL.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(CardsSetupTargetBody::class.java.classLoader),
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(body, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardsSetupLinkTarget> {
        override fun createFromParcel(parcel: Parcel): CardsSetupLinkTarget {
            return CardsSetupLinkTarget(parcel)
        }

        override fun newArray(size: Int): Array<CardsSetupLinkTarget?> {
            return arrayOfNulls(size)
        }
    }
}
