/*
 * Holds the action and check addresses of a payment, parsed by Gson, and moves them between
 * Android components as a Parcelable.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Url() : Parcelable {

    @SerializedName("action")
    var urlAction: String? = null

    @SerializedName("check")
    var checkAction: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either order would
     * swap the two values.
     */
    constructor(p: Parcel): this() {
        urlAction = p.readString()
        checkAction = p.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(urlAction)
            writeString(checkAction)
        }
    }

    /**
     * Named CREATOR so the Android framework finds the creator that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<Url> {
        override fun createFromParcel(p: Parcel): Url {
            return Url(p)
        }

        override fun newArray(size: Int): Array<Url?> = arrayOfNulls(size)
    }
}
