package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName as c_2

data class CustomText(
        @c_2("prepayment_and_not_work")
        val prepaymentAndNotWork: String?,
        @c_2("prepayment_and_work")
        val prepaymentAndWork: String?,
        @c_2("work")
        val work: String?,
        @c_2("not_work")
        val notWork: String?
)
