/*
 * Lists the kinds of saved address, each carrying a drawable icon. Gson maps lowercase JSON values
 * such as "country_house" to the constants through SerializedName, and descriptionInt picks the
 * label string for each one.
 */
package com.norneno.data.dto.address

import androidx.annotation.DrawableRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName

enum class AddressType(
    @DrawableRes val iconRes: Int
) {
    @SerializedName("home")
    HOME(
        iconRes = R.drawable.ic_house
    ),
    @SerializedName("work")
    WORK(
        iconRes = R.drawable.ic_case
    ),
    @SerializedName("parents")
    PARENTS(
        iconRes = R.drawable.ic_family
    ),
    @SerializedName("children")
    CHILDREN(
        iconRes = R.drawable.ic_footprint
    ),
    @SerializedName("friends")
    FRIENDS(
        iconRes = R.drawable.ic_party
    ),
    @SerializedName("country_house")
    COUNTRY_HOUSE(
        iconRes = R.drawable.ic_house_tree
    ),
    @SerializedName("hotel")
    HOTEL(
        iconRes = R.drawable.ic_hotel
    ),
    @SerializedName("other")
    OTHER(
        iconRes = R.drawable.ic_mappin
    )
    ;

    /**
     * Resolves the label string resource with an exhaustive when, so a new constant will not
     * compile until it gets a label here. CHILDREN maps to address_type_kids.
     */
    val descriptionInt get() = when (this) {
        HOME -> R.string.address_type_home
        WORK -> R.string.address_type_work
        PARENTS -> R.string.address_type_parents
        CHILDREN -> R.string.address_type_kids
        FRIENDS -> R.string.address_type_friends
        COUNTRY_HOUSE -> R.string.address_type_country_house
        HOTEL -> R.string.address_type_hotel
        OTHER -> R.string.address_type_other
    }
}
