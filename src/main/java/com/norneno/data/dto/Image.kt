/*
 * Holds up to three image strings under Gson names. It passes them through Parcels and picks one
 * of them for display.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Image (
    @SerializedName("portrait") val portrait: String? = null,
    @SerializedName("landscape") val landscape: String? = null,
    @SerializedName("original") val original: String? = null
) : Parcelable {
    /**
     * Reads the values in write order: portrait, landscape, original. A null slot comes back as an
     * empty string, so a round trip turns null into "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(portrait)
        parcel.writeString(landscape)
        parcel.writeString(original)
    }

    /**
     * Returns original if non-empty, otherwise portrait if non-empty, otherwise landscape as it
     * is. For example, original "" and portrait "p" give "p", and when all three are empty the
     * result is landscape, which may be null or "".
     */
    fun getOriginalImage(): String? = when{
        !original.isNullOrEmpty() -> original
        !portrait.isNullOrEmpty() -> portrait
        else -> landscape
    }


    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
