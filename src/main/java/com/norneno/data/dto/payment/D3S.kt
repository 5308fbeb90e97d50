/*
 * Gson-mapped pair of url data and success/fail field data that also travels in an Android Parcel.
 * writeToParcel stores both values, and CREATOR rebuilds the object through the parcel
 * constructor.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class D3S() : Parcelable {

    @SerializedName("urls")
    var url: Url? = null

    @SerializedName("fields")
    var fields: D3SField? = null

    /**
     * Reads must follow the write order in writeToParcel, url first and then fields. Otherwise
     * each value is read from the wrong position in the parcel.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readParcelable(Url::class.java.classLoader)
        fields = parcel.readParcelable(Field::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(url, flags)
        parcel.writeParcelable(fields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<D3S> {
        override fun createFromParcel(parcel: Parcel): D3S {
            return D3S(parcel)
        }

        override fun newArray(size: Int): Array<D3S?> {
            return arrayOfNulls(size)
        }
    }

}
