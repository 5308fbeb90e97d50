package com.norneno.data.dto.sale

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as c_2

data class SaleWorkTime(
    @c_2("splitted")
    val splitted: List<String>?,
    @c_2("glued")
    val glued: String?
) : Parcelable {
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

    companion object CREATOR : Parcelable.Creator<SaleWorkTime> {
        override fun createFromParcel(parcel: Parcel): SaleWorkTime {
            return SaleWorkTime(parcel)
        }

        override fun newArray(size: Int): Array<SaleWorkTime?> {
            return arrayOfNulls(size)
        }
    }
}
