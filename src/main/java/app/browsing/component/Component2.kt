/*
 * A Parcelable component record with an id, a type and string parameters. writeToParcel writes it
 * field by field, and CREATOR rebuilds it by reading the same fields back in the same order.
 */
package app.browsing.component

import android.os.Parcel
import android.os.Parcelable

open class Component2(
    open val id   : String,
    open val type : String,
    val params: Map<String, String> = emptyMap(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        // The entry count goes first so createFromParcel knows how many key/value string pairs
        // follow, and the read side must mirror this exact order.
        parcel.writeInt(params.size)
        for ((k, v) in params) {
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Component2> = object : Parcelable.Creator<Component2> {
            override fun createFromParcel(p: Parcel): Component2 {
                val id = p.readString()!!
                val type = p.readString()!!
                val n = p.readInt()
                // LinkedHashMap keeps the pairs in the order they were written, and n presizes it
                // for that many entries.
                val params = LinkedHashMap<String, String>(n)
                repeat(n) { params[p.readString()!!] = p.readString()!! }
                return Component2(id, type, params)
            }
            override fun newArray(size: Int): Array<Component2?> = arrayOfNulls(size)
        }
    }
}
