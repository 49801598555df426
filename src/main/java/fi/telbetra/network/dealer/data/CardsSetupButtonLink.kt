/*
 * Parcelable wrapper around a button's link target, so it can be written to and rebuilt from a
 * Parcel. The target is stored as a nested Parcelable, so reading must use CardsSetupLinkTarget's
 * class loader.
 */
package fi.telbetra.network.dealer.data

import android.os.Parcel
import android.os.Parcelable

class CardsSetupButtonLink(
        val target: CardsSetupLinkTarget?
): Parcelable {
    /**
     * Reads back the single nested value written by writeToParcel; a null target written there
     * reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(CardsSetupLinkTarget::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(target, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardsSetupButtonLink> {
        override fun createFromParcel(parcel: Parcel): CardsSetupButtonLink {
            return CardsSetupButtonLink(parcel)
        }

        override fun newArray(size: Int): Array<CardsSetupButtonLink?> {
            return arrayOfNulls(size)
        }
    }
}
