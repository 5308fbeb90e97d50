/*
 * Gson-mapped special offer attached to an order history entry. It is Serializable, so it can be
 * passed as a whole object.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The type field uses SpecialOfferType from the specialOffers package, not HistoryOfferType.
 */
data class HistorySpecialOffer(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: SpecialOfferType,

    @SerializedName("promo_code")
    val promoCode: String?,

    @SerializedName("discount")
    val discount: HistoryDiscount?
) : Serializable
