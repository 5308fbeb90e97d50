/*
 * Holds one priced variant of a food item: its base cost, old cost, bonuses, chosen modifier
 * groups and any cart special offers attached to it, and is read from JSON through Gson and passed
 * between Android components as a Parcelable. Price methods start from the base cost, add the
 * selected modifiers (each modifier's count times its own price for this parameter) and subtract
 * percentage discounts from offers flagged showInOldPrice. Equality, hashing and sameWithParameter
 * compare variants by their fields and selected modifiers. Clone and the categoryModifiers setter
 * give each instance its own modifier objects, so changing counts on one copy leaves the others
 * unchanged.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.cart.CartSpecialOffer
import com.google.gson.annotations.SerializedName
import utils.CollectionChecks

class FoodParameter : Macros, Cloneable, Parcelable {

    @SerializedName("description")
    var description: String? = null
    @SerializedName("cost")
    var cost: Double = 0.0
    @SerializedName("old_cost")
    var oldCost: Double = 0.0
    @SerializedName("bonuses")
    var bonuses: Double = 0.0
    @SerializedName("id")
    var parameterId: Int = 0

    @SerializedName("modifiers_groups_ids")
    var modifiersGroupsId: List<Int>? = null

    // Stores copies so that the caller's modifiers are not shared with this parameter
    var categoryModifiers: List<CategoryModifiers>? = null
        set(value) {
            field = value?.map { it.clone() }?.toList()
        }

    @SerializedName("vendor_code")
    var vendorCode: String? = null
    /**
     * Changed only through addSpecialOffers and clearItemOffers, or replaced wholesale by the
     * Parcel constructor and clone.
     */
    var specialOffers: MutableList<CartSpecialOffer> = mutableListOf()
        private set

    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        specialOffers.add(cartSpecialOffer)
    }

    fun clearItemOffers() {
        specialOffers.clear()
    }

    fun clearModifiers() {
        // Returns early when there are no categories, so a null or empty list is a no-op.
        if (!isHaveModifiers) return

        categoryModifiers?.flatMap { it.modifiers.orEmpty() }?.forEach { it.clearCount() }
    }

    override fun decCount() {
        super.decCount()

        // Once the count inherited from Macros drops to zero, every modifier has clearCount called
        // on it, so removing the last unit also drops its modifier choices.
        if (count == 0) clearModifiers()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance is never equal to a FoodParameter.
        if (other == null || this::class.java != other::class.java) return false

        other as FoodParameter

        if (description != other.description) return false
        if (cost != other.cost) return false
        if (oldCost != other.oldCost) return false
        if (bonuses != other.bonuses) return false
        if (parameterId != other.parameterId) return false
        if (categoryModifiers != other.categoryModifiers) return false
        if (specialOffers != other.specialOffers) return false

        return true
    }

    /**
     * With offers present this returns getCalculatedPrice(false, true), which is the plain base
     * cost; without offers it is the stored oldCost.
     */
    fun getCalculatedOldPrice(): Double {
        return if (specialOffers.isEmpty()) {
            oldCost
        } else {
            getCalculatedPrice(false, true)
        }
    }

    /**
     * Example: cost 200, modifiers summing to 50, one 10% offer with showInOldPrice gives
     * offersSum 20 and returns 200 + 50 - 20 = 230. With useOriginalPrice it returns 250. Offers
     * without showInOldPrice do not lower the price.
     */
    fun getCalculatedPrice(
        withModifiers: Boolean = true,
        useOriginalPrice: Boolean = false
    ): Double {
        var calculatedPrice = cost
        // useOriginalPrice is also passed to each modifier's own price, so it changes the modifier
        // sum even when there are no offers.
        val sumModifiersCost = categoryModifiers?.flatMap { it.modifiers.orEmpty() }
            ?.sumOf { it.count * it.getCalculatedPrice(this, useOriginalPrice) } ?: .0

        if (specialOffers.isEmpty()) {
            if (withModifiers)
                calculatedPrice += sumModifiersCost

            return calculatedPrice
        }

        // Percentage discounts are applied to the base cost only
        val offersSum = specialOffers.filter { it.showInOldPrice }.sumOf {
            it.discountAmount / 100 * calculatedPrice
        }
        if (withModifiers) {
            calculatedPrice += sumModifiersCost
        }
        return if (useOriginalPrice) {
            calculatedPrice
        } else {
            (calculatedPrice - offersSum).coerceAtLeast(0.0)
        }
    }

    /**
     * Same rules as getCalculatedPrice, applied to count units. Example: cost 200, count 3,
     * modifiers 50, one 10% offer gives (200 - 20) * 3 + 50 = 590 when modifiersMultiplier is
     * false, or 540 + 150 = 690 when it is true.
     */
    fun getCalculatedPriceFull(
        count: Int,
        withModifiers: Boolean = true,
        useOriginalPrice: Boolean = false,
        modifiersMultiplier: Boolean
    ): Double {
        var calculatedPrice = cost
        val sumModifiersCost = categoryModifiers?.flatMap { it.modifiers.orEmpty() }
            ?.sumOf { it.count * it.getCalculatedPrice(this, useOriginalPrice) }
            ?: .0

        if (specialOffers.isEmpty()) {
            return if (withModifiers)
                getPriceWithMultipliers(
                    count,
                    calculatedPrice,
                    sumModifiersCost,
                    modifiersMultiplier
                )
            else
                getPriceWithoutMultipliers(count, calculatedPrice)
        }

        val offersSum = specialOffers.filter { it.showInOldPrice }.sumOf {
            it.discountAmount / 100 * calculatedPrice
        }

        return if (useOriginalPrice) {
            // Without offers subtracted, the total is not clamped at zero.
            calculatedPrice * count + if (withModifiers) (if (modifiersMultiplier) count else 1) * sumModifiersCost else 0.0
        } else {
            val result = (calculatedPrice - offersSum) * count + if (withModifiers)
                (if (modifiersMultiplier) count else 1) * sumModifiersCost else 0.0

            // Clamps the total so that large discounts never yield a negative price.
            result.coerceAtLeast(0.0)
        }
    }

    // Modifiers cost is multiplied by count only when modifiersMultiplier is set
    private fun getPriceWithMultipliers(
        count: Int,
        cost: Double,
        modifiersCost: Double,
        modifiersMultiplier: Boolean
    ): Double {
        var result = cost * count
        val multiplier = if (modifiersMultiplier) count else 1

        result += multiplier * modifiersCost

        return result
    }

    private fun getPriceWithoutMultipliers(count: Int, cost: Double): Double {
        return cost * count
    }

    fun getFullDescription(): String {
        // A null description becomes an empty string.
        return description.orEmpty().trim()
    }

    fun getModifiersCount(): Int {
        if (!isHaveModifiers) return 0

        // Adds up the counts of all modifiers across every category.
        return categoryModifiers!!.flatMap { it.modifiers!! }.sumOf { it.count }
    }

    // Only selected modifiers (count > 0) take part in the hash
    fun getModifiersHash(): Int {
        var hash = 0

        categoryModifiers
            ?.flatMap { it.modifiers.orEmpty() }
            ?.filter { it.count > 0 }
            ?.forEach { hash += it.hashCode() }

        return hash
    }

    /**
     * Fields are combined with the usual multiply-by-31 pattern. Modifiers and offers are added as
     * sums of their hashes, so their order in the lists does not change the result.
     */
    override fun hashCode(): Int {
        var result = description?.hashCode() ?: 0
        result = 31 * result + cost.hashCode()
        result = 31 * result + oldCost.hashCode()
        result = 31 * result + bonuses.hashCode()
        result = 31 * result + parameterId
        result = 31 * result + getModifiersHash()
        result = 31 * result + specialOffers.sumOf { it.hashCode() }

        return result
    }

    /**
     * True only when categoryModifiers is neither null nor empty, as judged by CollectionChecks.
     */
    val isHaveModifiers: Boolean
        get() = CollectionChecks.isNotEmpty(categoryModifiers)

    fun isRequiredModifiers(): Boolean {
        if (!isHaveModifiers) {
            return false
        }

        // True if at least one category is flagged isRequired.
        return categoryModifiers?.any { it.isRequired } ?: false
    }

    // Same parameter id and equal counts for modifiers with matching ids
    fun sameWithParameter(parameter: FoodParameter): Boolean {
        if (parameterId != parameter.parameterId) return false

        // Two parameters with the same id and no modifiers on either side match.
        if (!parameter.isHaveModifiers && !isHaveModifiers) {
            return true
        }

        if (isHaveModifiers && !parameter.isHaveModifiers
            || parameter.isHaveModifiers && !isHaveModifiers
        ) {
            return false
        }

        var result = true
        val modifiers = categoryModifiers?.flatMap { it.modifiers.orEmpty() }
        val modifiersNew = parameter.categoryModifiers?.flatMap { it.modifiers.orEmpty() }

        // Each modifier is compared with every modifier in the other parameter that has the same
        // id, and any count mismatch makes the result false. A modifier whose id appears on only
        // one side is not checked.
        modifiers?.forEach { modifier ->
            modifiersNew?.forEach loop@{ modifierNew ->
                if (modifier.id == modifierNew.id) {
                    if (modifier.count != modifierNew.count) {
                        result = false
                    }
                    // Skips only the current inner element, so scanning of the other parameter's
                    // modifiers continues.
                    return@loop
                }
            }
        }

        return result
    }

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString()
        cost = parcel.readDouble()
        oldCost = parcel.readDouble()
        bonuses = parcel.readDouble()
        parameterId = parcel.readInt()
        modifiersGroupsId = parcel.createIntArray()?.toList()
        // Assigning through the setter stores clones of the modifiers that were read.
        categoryModifiers = parcel.createTypedArrayList(CategoryModifiers)
        specialOffers = parcel.createTypedArrayList(CartSpecialOffer)?.toMutableList() ?: mutableListOf()
        vendorCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeDouble(cost)
        parcel.writeDouble(oldCost)
        parcel.writeDouble(bonuses)
        parcel.writeInt(parameterId)
        // A null modifiersGroupsId is written as an empty array, so it is read back as an empty
        // list rather than null.
        parcel.writeIntArray(modifiersGroupsId?.toIntArray() ?: intArrayOf())
        parcel.writeTypedList(categoryModifiers)
        parcel.writeTypedList(specialOffers)
        parcel.writeString(vendorCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun clone(): FoodParameter {
        // super.clone makes a shallow copy, so both lists are then rebuilt from clones of each
        // element so that the copy shares no modifiers or offers with the original.
        val cloned = super.clone() as FoodParameter
        cloned.categoryModifiers = categoryModifiers?.map { it.clone() }?.toMutableList()
        cloned.specialOffers = specialOffers.map { it.clone() }.toMutableList()
        return cloned
    }

    /**
     * Named CREATOR, as the Android Parcelable contract requires, so Parcel can rebuild instances
     * through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<FoodParameter> {
        override fun createFromParcel(parcel: Parcel): FoodParameter {
            return FoodParameter(parcel)
        }

        override fun newArray(size: Int): Array<FoodParameter?> {
            return arrayOfNulls(size)
        }
    }
}
