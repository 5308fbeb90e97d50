/*
 * Parcelable location entry: an id, its kind, an icon resource and a display name. writeToParcel
 * stores the four fields in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.norneno.data.dto.locations

import android.os.Parcel
import android.os.Parcelable

data class LocationModel(
        val modelId: String,
        val modelType: LocationModelType,
        val iconResId: Int,
        val name: String
) : Parcelable {

    /**
     * Null strings are read back as empty text. The type is restored with valueOf, so the stored
     * text must match a LocationModelType constant name.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            LocationModelType.valueOf(parcel.readString() ?: ""),
            parcel.readInt(),
            parcel.readString() ?: ""
    ) {
    }

    /**
     * The enum goes out as its constant name, which the Parcel constructor turns back with
     * valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelId)
        parcel.writeString(modelType.name)
        parcel.writeInt(iconResId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LocationModel> {

        override fun createFromParcel(parcel: Parcel): LocationModel {
            return LocationModel(parcel)
        }

        override fun newArray(size: Int): Array<LocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
