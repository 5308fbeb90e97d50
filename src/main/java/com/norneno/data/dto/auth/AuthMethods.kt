/*
 * Pairs the current and next verification methods from the server reply and parcels both as enums.
 * The parcel constructor reads them back in the same order they are written.
 */
package com.norneno.data.dto.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import utils.writeEnum

data class AuthMethods(
    @SerializedName("current") val current: AuthMethodTypes?,
    @SerializedName("next") val next: AuthMethodTypes?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        current = parcel.readType(),
        next = parcel.readType()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeEnum(current)
        parcel.writeEnum(next)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthMethods> {

        /**
         * A null string becomes "", and any name valueOf rejects restores as null instead of
         * throwing.
         */
        private fun Parcel.readType() = try {
            AuthMethodTypes.valueOf(readString() ?: "")
        } catch (e: java.lang.Exception) {
            null
        }

        override fun createFromParcel(parcel: Parcel): AuthMethods {
            return AuthMethods(parcel)
        }

        override fun newArray(size: Int): Array<AuthMethods?> {
            return arrayOfNulls(size)
        }
    }
}
