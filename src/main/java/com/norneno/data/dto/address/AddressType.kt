package com.norneno.data.dto.address

import androidx.annotation.DrawableRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName as c_2

enum class AddressType(
    @DrawableRes val iconRes: Int
) {
    @c_2("home")
    HOME(
        iconRes = R.drawable.ic_house
    ),
    @c_2("work")
    WORK(
        iconRes = R.drawable.ic_case
    ),
    @c_2("parents")
    PARENTS(
        iconRes = R.drawable.ic_family
    ),
    @c_2("children")
    CHILDREN(
        iconRes = R.drawable.ic_footprint
    ),
    @c_2("friends")
    FRIENDS(
        iconRes = R.drawable.ic_party
    ),
    @c_2("country_house")
    COUNTRY_HOUSE(
        iconRes = R.drawable.ic_house_tree
    ),
    @c_2("hotel")
    HOTEL(
        iconRes = R.drawable.ic_hotel
    ),
    @c_2("other")
    OTHER(
        iconRes = R.drawable.ic_mappin
    )
    ;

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
