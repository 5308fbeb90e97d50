/*
 * Gson-mapped set of four optional message texts, one for each combination of prepayment and work
 * or not-work.
 */
package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

data class CustomText(
        @SerializedName("prepayment_and_not_work")
        val prepaymentAndNotWork: String?,
        @SerializedName("prepayment_and_work")
        val prepaymentAndWork: String?,
        @SerializedName("work")
        val work: String?,
        @SerializedName("not_work")
        val notWork: String?
)
