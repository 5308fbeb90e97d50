package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

/**
 * Both flags are nullable: a missing key gives null, which is not the same as false.
 */
data class SpecialOfferOptions(

    /**
     * Чтобы были отдельно в меню
     * */
    @SerializedName("separate_section")
    val offersAsSeparateSection: Boolean?,

    /**
     * Отображать заголовок в каталоге
     * */
    @SerializedName("title_in_catalog")
    val showTitleMenu: Boolean?,
)
