/*
 * Holds one cart entry built from a Food and its chosen FoodParameter. It copies the display
 * fields, clones the parameter, and builds new CartSettings and BonusItem objects instead of
 * keeping the Food's own. Quantity, free-item flag, offer id and creation time sit beside these
 * copied fields. refresh overwrites the copied fields and count but keeps the other three. The
 * parcel constructor and writeToParcel share one field order, and parameterId is not parcelled but
 * comes back from the restored parameter. getDiffId gives a stable identity for list diffing,
 * while getHash and hashWithOfferId summarize content.
 */
package com.norneno.data.dto.cart

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.foods.CartSettings
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.google.gson.Gson
import java.io.Serializable
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.text.Charsets
import diff.DiffItem

class CartItem(
    iFood: Food,
    iChosenParameter: FoodParameter,
    iCount: Int = 1
) : Parcelable, Serializable, Cloneable, DiffItem {
    var isFreeItem: Boolean = false
    /**
     * Defaults to "0"; hashWithOfferId blanks it to "" unless asked to keep it, so offer ids drop
     * out of that hash.
     */
    var offerId: String = "0"
    /**
     * Set once at construction; getDiffId mixes it with parameterId, so the same parameter added
     * at two different moments gives two distinct entries.
     */
    var timestampCreate: Long = System.currentTimeMillis()
    var name: String = iFood.name
        private set
    var description: String = iFood.description
        private set
    var image: String? = iFood.image?.portrait
        private set
    var categoryId: Int = iFood.categoryId
        private set
    var chosenParameter: FoodParameter = iChosenParameter.clone()
    var parameterId: Int = iChosenParameter.parameterId
        private set
    /**
     * When the food has no cart settings, every flag defaults to false instead of staying null.
     */
    var cartSettings: CartSettings = iFood.cartSettings?.let {
        CartSettings(
            it.minimumSum,
            it.discount,
            it.freeDelivery,
            it.modifiersMultiplier
        )
    } ?: CartSettings(
        false,
        false,
        false,
        false
    )
    /**
     * Null when the food carries no bonuses.
     */
    var bonuses: BonusItem? = iFood.bonuses?.let {
        BonusItem(
            it.accrual,
            it.withdraw
        )
    }
        private set
    var count: Int = iCount

    /**
     * Starts from a blank Food and the parcelled parameter, or FoodParameter() if it is missing.
     * It then overwrites each field in exactly the order writeToParcel wrote them. parameterId
     * comes from that restored parameter.
     */
    constructor(parcel: Parcel) : this(
        Food(),
        parcel.readParcelable(FoodParameter::class.java.classLoader)
            ?: FoodParameter()
    ) {
        cartSettings = parcel.readParcelable(CartSettings::class.java.classLoader) ?: cartSettings
        count = parcel.readInt()
        isFreeItem = parcel.readByte() != 0.toByte()
        offerId = parcel.readString() ?: "0"
        timestampCreate = parcel.readLong()
        name = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        image = parcel.readString()
        categoryId = parcel.readInt()
        bonuses = parcel.readParcelable(BonusItem::class.java.classLoader)
    }

    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        chosenParameter.addSpecialOffers(cartSpecialOffer)
    }

    fun clearItemOffers() {
        chosenParameter.clearItemOffers()
    }

    /**
     * Stops at zero, so this method never drives count negative.
     */
    fun decCount() {
        if (count > 0) {
            count--
        }
    }

    fun incCount() {
        count++
    }

    /**
     * Compares content only: count and timestampCreate are left out, so the same dish added twice
     * with different quantities counts as a clone.
     */
    fun isClone(other: CartItem) = name == other.name &&
            description == other.description &&
            image == other.image &&
            categoryId == other.categoryId &&
            parameterId == other.parameterId &&
            chosenParameter == other.chosenParameter &&
            cartSettings == other.cartSettings &&
            bonuses == other.bonuses &&
            isFreeItem == other.isFreeItem &&
            offerId == other.offerId

    /**
     * Leaves isFreeItem, offerId and timestampCreate untouched; count resets to 1 unless a value
     * is passed.
     */
    fun refresh(
        iFood: Food,
        iChosenParameter: FoodParameter,
        iCount: Int = 1
    ) {
        name = iFood.name
        description = iFood.description
        image = iFood.image?.portrait
        categoryId = iFood.categoryId
        chosenParameter = iChosenParameter.clone()
        parameterId = iChosenParameter.parameterId
        cartSettings = iFood.cartSettings?.let {
            CartSettings(
                it.minimumSum,
                it.discount,
                it.freeDelivery,
                it.modifiersMultiplier
            )
        } ?: CartSettings(
            false,
            false,
            false,
            false
        )
        bonuses = iFood.bonuses?.let { BonusItem(it.accrual, it.withdraw) }
        count = iCount
    }

    /**
     * Folds every field with the 31-multiplier scheme, count and timestamp included, so a quantity
     * change yields a new hash while getDiffId stays put. A null image skips its step entirely.
     */
    override fun getHash(): Int {
        var result = parameterId
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        image?.also { result = 31 * result + it.hashCode() }
        result = 31 * result + 0
        result = 31 * result + categoryId
        result = 31 * result + parameterId
        result = 31 * result + chosenParameter.hashCode()
        result = 31 * result + cartSettings.hashCode()
        result = 31 * result + (bonuses?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + isFreeItem.hashCode()
        result = 31 * result + offerId.hashCode()
        result = 31 * result + timestampCreate.hashCode()
        return result
    }

    /**
     * Leaves out count and the display fields, so raising count from 2 to 3 keeps this value
     * unchanged.
     */
    override fun getDiffId(): Int {
        var result = parameterId
        result = 31 * result + timestampCreate.hashCode()
        result = 31 * result + chosenParameter.getModifiersHash()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this order must be mirrored in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(chosenParameter, flags)
        parcel.writeParcelable(cartSettings, flags)
        parcel.writeInt(count)
        parcel.writeByte(if (isFreeItem) 1 else 0)
        parcel.writeString(offerId)
        parcel.writeLong(timestampCreate)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeInt(categoryId)
        parcel.writeParcelable(bonuses, flags)
    }

    // MD5 of the item's JSON form, ignoring count and creation time
    fun hashWithOfferId(needOfferID: Boolean = false, needOffers: Boolean = true): String {
        // Works on a clone so this item keeps its count, timestamp and offer id.
        val clone = this.clone()
        clone.timestampCreate = 0
        clone.count = 0
        if (!needOfferID) clone.offerId = ""
        if (!needOffers) clone.chosenParameter.clearItemOffers()
        val list = Gson().toJson(clone)
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 keeps the number positive; padStart restores leading zeros that toString drops,
        // e.g. a digest starting with byte 0x0a prints 31 hex digits before padding.
        return BigInteger(1, md.digest(list.toByteArray(Charsets.UTF_8))).toString(16).padStart(32, '0')
    }

    companion object CREATOR : Parcelable.Creator<CartItem> {
        override fun createFromParcel(parcel: Parcel): CartItem {
            return CartItem(parcel)
        }

        override fun newArray(size: Int): Array<CartItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Shallow copy except chosenParameter, which gets its own clone so clearing offers on the copy
     * does not touch this item's parameter object; cartSettings and bonuses stay shared.
     */
    public override fun clone(): CartItem {
        val cartItem = super.clone() as CartItem
        cartItem.chosenParameter = chosenParameter.clone()
        cartItem.timestampCreate = timestampCreate
        return cartItem
    }

}
