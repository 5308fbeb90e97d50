/*
 * Holds two nullable flags that Gson reads from JSON and that Android passes between components as
 * a Parcelable. The parcel constructor and writeToParcel must keep the same field order, or the
 * two values swap.
 */
package com.norneno.data.dto.bonuses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BonusItem(
    @SerializedName("accrual")
    var accrual: Boolean?,
    
    @SerializedName("withdraw")
    var withdraw: Boolean?
) : Parcelable {
    /**
     * Reads accrual and then withdraw. A null written by writeValue comes back as null, and the
     * safe cast also turns any non-Boolean value into null.
     */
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

    /**
     * Android looks for this CREATOR field to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<BonusItem> {
        override fun createFromParcel(parcel: Parcel): BonusItem {
            return BonusItem(parcel)
        }

        override fun newArray(size: Int): Array<BonusItem?> {
            return arrayOfNulls(size)
        }
    }
}
