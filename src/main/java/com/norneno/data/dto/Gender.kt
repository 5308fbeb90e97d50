package com.norneno.data.dto

import androidx.annotation.StringRes

import com.NorneNo.SaratovOsaka24.R

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON values man and woman into these constants, and each constant carries a
 * string resource id for its hint.
 */
enum class Gender(@StringRes val hintRes: Int) {

    @SerializedName("man")
    MAN(R.string.gender_man),

    @SerializedName("woman")
    WOMAN(R.string.gender_woman);
}
