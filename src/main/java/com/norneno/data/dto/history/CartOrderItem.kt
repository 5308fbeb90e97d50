/*
 * Models one ordered item and derives its total price and a content hash. getFullPrice adds
 * modifier costs from getModifiersPrice to the base cost, and hashWithOfferId hashes a modified
 * copy so that items differing only in quantity produce the same key. imageUrl is a body field, so
 * Gson includes it in the hashed JSON.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.foods.Modifier

import com.google.gson.Gson

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigInteger
import java.security.MessageDigest

data class CartOrderItem(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("count") var count: Int,
        @SerializedName("cost") val cost: Double,
        @SerializedName("modifiers") val modifiers: MutableList<Modifier>?,
        @SerializedName("offers") var offers: MutableList<HistorySpecialOffer>?,
        @SerializedName("settings") val settings: CartOrderItemSettings?,
        @SerializedName("vendor_code") var vendorCode: String? = null
) : Serializable, Cloneable {
    var imageUrl: String? = null

    fun getFullPrice(): Double {
        // Modifiers are charged once per line unless modifiersMultiplier is true. For example,
        // with count 3, cost 100 and modifiers 20, the result is 320 by default and 360 with the
        // multiplier.
        val multiplier = if (settings?.modifiersMultiplier == true) count else 1
        return count * cost + multiplier * getModifiersPrice()
    }

    /**
     * Returns 0.0 when modifiers is null or empty.
     */
    fun getModifiersPrice(): Double {
        var result = 0.0
        modifiers?.forEach { m ->
            result += m.cost
        }
        return result
    }

    // MD5 of the item's JSON with the count cleared (and offers too unless requested)
    fun hashWithOfferId(needOffers: Boolean = false): String {
        // The clone is shallow, but count and offers are reassigned only on the copy, so the
        // original keeps its values.
        val newItem = clone()
        newItem.count = 0
        if (!needOffers)
            newItem.offers = null

        val str = Gson().toJson(newItem)
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(str.toByteArray())

        // Signum 1 keeps the digest value positive, and the padding restores leading zeros so the
        // hex string is always 32 characters.
        return BigInteger(1, messageDigest.digest())
                .toString(16)
                .padStart(32, '0')
    }

    public override fun clone(): CartOrderItem {
        return super.clone() as CartOrderItem
    }
}
