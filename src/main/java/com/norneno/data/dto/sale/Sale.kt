/*
 * Holds one sale for display, built directly or from a SpecialOffer, and is Java-serializable.
 */
package com.norneno.data.dto.sale

import com.norneno.data.dto.specialOffers.SpecialOffer

import java.io.Serializable

data class Sale(
    val id: String,
    val name: String,
    var imageUrl: String?,
    val description: String,
) : Serializable {
    /**
     * Declared outside the primary constructor, so equals, hashCode and toString ignore it.
     */
    var isShowDetail: Boolean = false

    /**
     * A null offer name or description becomes an empty string, while a null image stays null.
     */
    constructor(specialOffer: SpecialOffer) : this(
        id = specialOffer.id,
        name = specialOffer.name.orEmpty(),
        imageUrl = specialOffer.image,
        description = specialOffer.description.orEmpty()
    )
}
