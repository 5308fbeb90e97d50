/*
 * Wraps a list of day names so it can travel in a Parcel as a string list.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable

data class DaysOfWeek(
    val days: List<String>
) : Parcelable {

    /**
     * A null list read from the parcel becomes an empty list, so days is never null.
     */
    constructor(parcel: Parcel) : this(parcel.createStringArrayList() ?: emptyList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(days)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DaysOfWeek> {
        override fun createFromParcel(parcel: Parcel): DaysOfWeek {
            return DaysOfWeek(parcel)
        }

        override fun newArray(size: Int): Array<DaysOfWeek?> {
            return arrayOfNulls(size)
        }
    }
}
