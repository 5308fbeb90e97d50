/*
 * Groups accrual and withdrawal rules; as a plain class it has no generated equals or copy.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

class RuleSettings(
	@SerializedName("accrual")
	val accrual: Accrual?,

	@SerializedName("withdraw")
	val withdraw: Withdraw?
)
