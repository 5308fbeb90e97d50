/*
 * Immutable special offer handed to a cart item's chosen parameter. It is written to and read from
 * a parcel in one fixed field order, with the type stored by enum name and booleans as 1 or 0.
 */
package com.norneno.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

data class CartSpecialOffer(
    val name: String,
    val forCount: Int,
    val discountAmount: Double,
    val type: CartSpecialOfferType,
    val showInOldPrice: Boolean,
    val isNextItemType: Boolean
) : Cloneable, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readDouble(),
        try {
            // A null or unknown name throws, and the catch falls back to DISCOUNT_FIXED instead of
            // failing the whole read.
            CartSpecialOfferType.valueOf(parcel.readString()!!)
        } catch (e: Exception) {
            CartSpecialOfferType.DISCOUNT_FIXED
        },
        parcel.readInt() == 1,
        parcel.readInt() == 1
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(forCount)
        parcel.writeDouble(discountAmount)
        parcel.writeString(type.name)
        parcel.writeInt(if (showInOldPrice) 1 else 0)
        parcel.writeInt(if (isNextItemType) 1 else 0)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CartSpecialOffer {
        // Every property is a read-only val, so the shallow copy equals the original.
        return super.clone() as CartSpecialOffer
    }

    companion object CREATOR : Parcelable.Creator<CartSpecialOffer> {
        override fun createFromParcel(parcel: Parcel): CartSpecialOffer {
            return CartSpecialOffer(parcel)
        }

        override fun newArray(size: Int): Array<CartSpecialOffer?> {
            return arrayOfNulls(size)
        }
    }
}
