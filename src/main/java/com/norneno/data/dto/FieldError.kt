/*
 * Holds name, date of birth and gender values under error field names, read by Gson and passed
 * between Android components through Parcels. writeToParcel and the Parcel constructor must use
 * the same order: name, dateOfBirth, then gender.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import utils.writeEnum

data class FieldError(
    @SerializedName("name") val name: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("gender") val gender: Gender?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dateOfBirth)
        // The constructor reads this slot back as a string and passes it to Gender.valueOf, so the
        // slot must hold the constant's name.
        parcel.writeEnum(gender)
    }

    constructor(parcel: Parcel) : this(
        name = parcel.readString(),
        dateOfBirth = parcel.readString(),
        // an unknown or missing gender name is read as null
        gender = try {
            Gender.valueOf(parcel.readString() ?: "")
        } catch (e: Exception) {
            null
        }
    )

    /**
     * Parcel uses this companion to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<FieldError> {
        override fun createFromParcel(parcel: Parcel) = FieldError(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FieldError>(size)
    }
}
