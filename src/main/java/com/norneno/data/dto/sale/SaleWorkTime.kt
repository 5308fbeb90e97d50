/*
 * Carries a sale's working hours both as a list of strings and as a single string. Gson reads it
 * from JSON by its SerializedName keys, and it crosses Android components as a Parcelable.
 */
package com.norneno.data.dto.sale

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SaleWorkTime(
    @SerializedName("splitted")
    val splitted: List<String>?,
    @SerializedName("glued")
    val glued: String?
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, list first and then string, so changing
     * one order without the other breaks reading.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(splitted)
        parcel.writeString(glued)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<SaleWorkTime> {
        override fun createFromParcel(parcel: Parcel): SaleWorkTime {
            return SaleWorkTime(parcel)
        }

        override fun newArray(size: Int): Array<SaleWorkTime?> {
            return arrayOfNulls(size)
        }
    }
}
