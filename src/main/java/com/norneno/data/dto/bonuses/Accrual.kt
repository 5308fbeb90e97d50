package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

data class Accrual(
	@c_2("referral")
	val referral: Referral?,

	@c_2("feedback")
	val feedback: Double?,

	@c_2("birthday")
	val birthday: Double?,

	@c_2("withdraw")
	val withdraw: Boolean?,

	@c_2("decrease")
	val decrease: Boolean?,

	@c_2("items")
	val itemsPercent: Double?,

	@c_2("registration")
	val registrationBalance: Double?,
)
