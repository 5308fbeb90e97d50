/*
 * Single Gson-mapped result with an optional success flag and status text. It is parcelable so
 * D3SField can write and rebuild it inside its typed lists.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Field() : Parcelable {

    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("status")
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which records the value's type so a null Boolean
        // survives the round trip. Any non-Boolean value becomes null through the safe cast.
        success = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        status = parcel.readString()
    }

    override fun toString(): String {
        return "Success: $success Status: $status"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order here, success and then status, must match the reads in the parcel constructor.
        parcel.writeValue(success)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field {
            return Field(parcel)
        }

        override fun newArray(size: Int): Array<Field?> {
            return arrayOfNulls(size)
        }
    }
}
