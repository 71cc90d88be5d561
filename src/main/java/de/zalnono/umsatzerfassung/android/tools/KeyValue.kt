/*
 * A Parcelable id/value pair, written and read as two strings in the same order.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.os.Parcel
import android.os.Parcelable

data class KeyValue(
    val id: String,
    val value: String? = "",
) : Parcelable {
    /**
     * Reads in write order; a null string comes back as "", so a null value arrives empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?: "",
        parcel.readString()?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this object to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<KeyValue> {
        override fun createFromParcel(parcel: Parcel): KeyValue {
            return KeyValue(parcel)
        }

        override fun newArray(size: Int): Array<KeyValue?> {
            return arrayOfNulls(size)
        }
    }

}
