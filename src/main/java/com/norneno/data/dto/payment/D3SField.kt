/*
 * Holds the success and fail lists of Field objects from Gson and parcels them as two typed lists.
 * Field's CREATOR rebuilds each entry when the lists are read back.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class D3SField() : Parcelable {

    @SerializedName("success")
    var successFields: List<Field>? = null

    @SerializedName("fail")
    var failFields: List<Field>? = null

    constructor(parcel: Parcel) : this() {
        // Lists are read in the order writeToParcel writes them, success and then fail. A null
        // list written by writeTypedList comes back as null.
        successFields = parcel.createTypedArrayList(Field)
        failFields = parcel.createTypedArrayList(Field)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(successFields)
        parcel.writeTypedList(failFields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<D3SField> {
        override fun createFromParcel(parcel: Parcel): D3SField {
            return D3SField(parcel)
        }

        override fun newArray(size: Int): Array<D3SField?> {
            return arrayOfNulls(size)
        }
    }
}
