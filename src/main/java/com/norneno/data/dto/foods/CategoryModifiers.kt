/*
 * Describes a group of modifiers with a selection type and minimum and maximum counts, read from
 * JSON or rebuilt from a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Diff lists identify the group by id and detect changes through its
 * content hash. equals and hashCode are written by hand, and clone gives the copy its own modifier
 * list.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import diff.DiffItem

data class CategoryModifiers(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("modifiers")
    var modifiers: List<Modifier>?,
    @SerializedName("type")
    val selectType: SelectType,
    @SerializedName("minimum")
    val minimumCount: Int,
    @SerializedName("maximum")
    val maximumCount: Int
) : Cloneable, Parcelable, DiffItem {

    /**
     * Reads fields in write order, and a null name becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(Modifier.CREATOR),
        // Unknown or missing type names fall back to ALL_ONE
        try {
            SelectType.valueOf(parcel.readString() ?: "")
        } catch (e: Exception) {
            SelectType.ALL_ONE
        },
        parcel.readInt(),
        parcel.readInt()
    )

    override fun getDiffId(): Int
        = id

    /**
     * A minimum of 1 or more makes the group required, and a minimum of 0 leaves it optional.
     */
    val isRequired: Boolean
        get() = minimumCount >= 1

    /**
     * The diff hash is the content hash, so it follows every field that equals compares.
     */
    override fun getHash(): Int
        = hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CategoryModifiers
        if (id != other.id) return false
        if (name != other.name) return false
        // Lists compare in order, while hashCode sums their elements, so reordered lists give
        // equal hashes but unequal objects.
        if (modifiers != other.modifiers) return false
        if (selectType != other.selectType) return false
        if (minimumCount != other.minimumCount) return false
        return maximumCount == other.maximumCount
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        // Modifiers contribute the plain sum of their hash codes
        result = 31 * result + (modifiers?.sumOf { it.hashCode() } ?: 0)
        result = 31 * result + selectType.hashCode()
        result = 31 * result + minimumCount
        result = 31 * result + maximumCount
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeTypedList(modifiers)
        // Written by enum name so that the parcel constructor can map it back with valueOf.
        parcel.writeString(selectType.name)
        parcel.writeInt(minimumCount)
        parcel.writeInt(maximumCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun clone(): CategoryModifiers {
        return (super.clone() as CategoryModifiers).apply {
            // super.clone copies only the list reference, so it is replaced with a new list of
            // each Modifier's clone.
            this.modifiers = this.modifiers?.map { it.clone() }?.toList()
        }
    }

    companion object CREATOR : Parcelable.Creator<CategoryModifiers> {
        override fun createFromParcel(parcel: Parcel): CategoryModifiers {
            return CategoryModifiers(parcel)
        }

        override fun newArray(size: Int): Array<CategoryModifiers?> {
            return arrayOfNulls(size)
        }
    }
}
