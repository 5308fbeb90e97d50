package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

class RuleSettings(
	@c_2("accrual")
	val accrual: Accrual?,

	@c_2("withdraw")
	val withdraw: Withdraw?
)
