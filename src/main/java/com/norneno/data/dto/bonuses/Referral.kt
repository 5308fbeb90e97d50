/*
 * Nullable referral accrual values for the invited and the inviting user, plus a percent, nested
 * in Accrual.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

data class Referral(
	@SerializedName("invited")
	val invited: Double?,

	@SerializedName("inviter")
	val inviter: Double?,

	@SerializedName("percent")
	val percent: Double?
)
