package com.norneno.data.dto.bonuses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as c_2

data class BonusItem(
    @c_2("accrual")
    var accrual: Boolean?,
    
    @c_2("withdraw")
    var withdraw: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(accrual)
        parcel.writeValue(withdraw)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BonusItem> {
        override fun createFromParcel(parcel: Parcel): BonusItem {
            return BonusItem(parcel)
        }

        override fun newArray(size: Int): Array<BonusItem?> {
            return arrayOfNulls(size)
        }
    }
}
