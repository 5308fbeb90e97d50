/*
 * Pairs the condition and action id sets read from the JSON keys "conditions" and "actions";
 * either may be null.
 */
package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName

data class SpecialOfferIds(
    @SerializedName("conditions")
    val condition: Ids?,
    @SerializedName("actions")
    val action: Ids?
)
