package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

data class BonusesSettings(
	@c_2("enable")
	val enable: Boolean?,

	@c_2("referral")
	val referralEnable: Boolean?,

	@c_2("reports")
	val showReports: Boolean?,

	@c_2("minimum_sum")
	val minimumSum: Boolean?,

	@c_2("free_delivery")
	val freeDelivery: Boolean?,

	@c_2("rules")
	val ruleSettings: RuleSettings?,

	@c_2("hide_accrual")
	val hideAccrual: Boolean?
)
