/*
 * Parcelable pair of setup strings, form_token and setup_intent_secret. Both are written and read
 * as plain strings in that fixed order.
 */
package fi.telbetra.network.dealer.data

import android.os.Parcel
import android.os.Parcelable

class CardsSetupTargetBody(
        val form_token: String,
        val setup_intent_secret: String
): Parcelable {
    /**
     * Reads in the same order as writeToParcel: form_token first, then setup_intent_secret; a null
     * read becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(form_token)
        parcel.writeString(setup_intent_secret)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardsSetupTargetBody> {
        override fun createFromParcel(parcel: Parcel): CardsSetupTargetBody {
            return CardsSetupTargetBody(parcel)
        }

        override fun newArray(size: Int): Array<CardsSetupTargetBody?> {
            return arrayOfNulls(size)
        }
    }
}
