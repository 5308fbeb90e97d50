package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

data class Referral(
	@c_2("invited")
	val invited: Double?,

	@c_2("inviter")
	val inviter: Double?,

	@c_2("percent")
	val percent: Double?
)
