/*
 * Carries four cart flags that Android can pass between components in a Parcel, each flag stored
 * as one byte, 1 for true and 0 for false.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CartSettings(
    @SerializedName("minimum_sum")
    val minimumSum: Boolean,
    @SerializedName("discount")
    val discount: Boolean,
    @SerializedName("free_delivery")
    val freeDelivery: Boolean,
    @SerializedName("modifiers_multiplier")
    val modifiersMultiplier: Boolean
) : Parcelable, Cloneable {

    /**
     * Reads the bytes in the same order that writeToParcel writes them, and any nonzero byte
     * counts as true; reordering either side would swap flags.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (minimumSum) 1 else 0)
        parcel.writeByte(if (discount) 1 else 0)
        parcel.writeByte(if (freeDelivery) 1 else 0)
        parcel.writeByte(if (modifiersMultiplier) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CartSettings {
        return super.clone() as CartSettings
    }

    /**
     * The companion is named CREATOR so that Java sees the static CREATOR field that Parcelable
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<CartSettings> {
        override fun createFromParcel(parcel: Parcel): CartSettings {
            return CartSettings(parcel)
        }

        override fun newArray(size: Int): Array<CartSettings?> {
            return arrayOfNulls(size)
        }
    }
}
