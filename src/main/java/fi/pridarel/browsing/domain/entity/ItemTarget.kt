/*
 * Holds a typed reference to an item (type, value, optional action) that can be encoded with
 * kotlinx.serialization and passed between Android components as a Parcelable.
 */
package fi.pridarel.browsing.domain.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ItemTarget(
    val type: ItemType,
    val value: String,
    val action: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in the order type name, value, action. createFromParcel reads them in that
     * same order, so both methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(value)
        dest.writeString(action)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemTarget> =
            object : Parcelable.Creator<ItemTarget> {
                // Restores the type with valueOf, which throws if the name is unknown. value is
                // forced non-null, so a null string read here throws.
                override fun createFromParcel(source: Parcel): ItemTarget {
                    return ItemTarget(
                        type = ItemType.valueOf(source.readString()!!), value = source.readString()!!, action = source.readString()
                    )
                }

                override fun newArray(size: Int): Array<ItemTarget?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
