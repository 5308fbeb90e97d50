/*
 * Top-level bonus settings from JSON: feature flags plus nested rule settings that lead to Accrual
 * and Withdraw.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

/**
 * The reports and rules keys map to showReports and ruleSettings.
 */
data class BonusesSettings(
	@SerializedName("enable")
	val enable: Boolean?,

	@SerializedName("referral")
	val referralEnable: Boolean?,

	@SerializedName("reports")
	val showReports: Boolean?,

	@SerializedName("minimum_sum")
	val minimumSum: Boolean?,

	@SerializedName("free_delivery")
	val freeDelivery: Boolean?,

	@SerializedName("rules")
	val ruleSettings: RuleSettings?,

	@SerializedName("hide_accrual")
	val hideAccrual: Boolean?
)
