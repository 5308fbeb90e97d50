/*
 * Describes an add-on option for a food item: id, name, base cost and an optional vendor code,
 * plus the selected count and the macros it inherits from Macros. Prices start from cost, and
 * percentage offers from a FoodParameter are taken off. sameWithModifier matches by vendor code or
 * id, while equals also compares count. It is passed by Parcel through CREATOR, which must read
 * the fields in the order writeToParcel writes them, by Java serialization, or copied with a
 * shallow clone().
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * //TODO Убрать с Parcelable
 */
data class Modifier(

        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("name")
        val name: String = "",

        @SerializedName("cost")
        val cost: Double = 0.0,

        @SerializedName("vendor_code")
        val vendorCode: String? = null

) : Macros(), Cloneable, Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readString()
    ) {
        // writeToParcel writes count last, so it is read here, after the primary constructor
        // fields.
        setItemCount(parcel.readInt())
    }

    fun getCalculatedOldPrice(): Double {
        return cost
    }

    /**
     * Each offer with showInOldPrice takes its percent off the original cost, and the amounts add
     * up: cost 200 with offers of 10% and 5% gives 200 - 20 - 10 = 170. Offers that total more
     * than 100% give 0.
     */
    fun getCalculatedPrice(parameter: FoodParameter, useOriginalPrice: Boolean = false): Double {
        if (useOriginalPrice) return cost
        var disc = 0.0
        parameter.specialOffers
                .filter { it.showInOldPrice }
                .forEach { disc += (cost * it.discountAmount / 100.0) }
        val price = cost - disc
        return if (price < 0) 0.0 else price
    }

    /**
     * Position 2, name Sauce and count 3 give "2. Sauce * 3"; with count 1 the multiplier is left
     * out.
     */
    fun modifierDescription(position: Int): String {
        return if (count > 1)
            "$position. $name * ${count}"
        else
            "$position. $name"
    }

    fun sameWithModifier(modifier: Modifier): Boolean {
        // If either side has no vendor code, only the ids are compared; otherwise a match on the
        // vendor code or on the id is enough.
        return if (modifier.vendorCode.isNullOrEmpty() || vendorCode.isNullOrEmpty()) {
            modifier.id == id
        } else {
            (modifier.vendorCode == vendorCode) || (modifier.id == id)
        }
    }

    // Equality also takes the selected count into account
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Modifier

        if (id != other.id) return false
        if (name != other.name) return false
        if (cost != other.cost) return false
        if (count != other.count) return false
        if (vendorCode != other.vendorCode) return false

        return true
    }

    /**
     * Uses the same fields as equals, count included, so equal modifiers get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + count
        result = 31 * result + (vendorCode?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(cost)
        parcel.writeString(vendorCode)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun clone(): Modifier {
        return super.clone() as Modifier
    }

    companion object CREATOR : Parcelable.Creator<Modifier> {
        override fun createFromParcel(parcel: Parcel): Modifier {
            return Modifier(parcel)
        }

        override fun newArray(size: Int): Array<Modifier?> {
            return arrayOfNulls(size)
        }
    }
}
