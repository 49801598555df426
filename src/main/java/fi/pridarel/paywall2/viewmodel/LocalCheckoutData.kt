/*
 * Holds the paywall's checkout state and makes it Parcelable by hand. writeToParcel and the Parcel
 * constructor must handle fields in the same order: csrf, additions, four nullable strings, then
 * the boolean as one byte. CREATOR rebuilds instances through that constructor.
 */
package fi.pridarel.paywall2.viewmodel

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LocalCheckoutData(
    val csrf: String,
    val additions: List<String> = listOf(),
    val publishableKey: String? = null,
    val paymentMethodId: String? = null,
    val paymentIntentSecret: String? = null,
    val setupIntentSecret: String? = null,
    val needCheckoutAfterScaConfirmed: Boolean = true
): Parcelable {

    fun hasValidPaymentMethod() = paymentMethodId != null

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: listOf(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csrf)
        parcel.writeStringList(additions)
        parcel.writeString(publishableKey)
        parcel.writeString(paymentMethodId)
        parcel.writeString(paymentIntentSecret)
        parcel.writeString(setupIntentSecret)
        parcel.writeByte(if (needCheckoutAfterScaConfirmed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalCheckoutData> {
        override fun createFromParcel(parcel: Parcel): LocalCheckoutData {
            return LocalCheckoutData(parcel)
        }

        override fun newArray(size: Int): Array<LocalCheckoutData?> {
            return arrayOfNulls(size)
        }
    }
}
