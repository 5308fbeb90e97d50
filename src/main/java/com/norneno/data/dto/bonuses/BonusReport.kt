package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

data class BonusReport(
	@c_2("id")
	val id: String,

	@c_2("date")
	val date: Date?,

	@c_2("date_available")
	val dateAvailable: Date?,

	@c_2("date_expiration")
	var dateExpire: Date?,

	@c_2("type")
	val type: BonusType?,

	@c_2("sum")
	val sum: Double,

	@c_2("spent_sum")
	val sumExpended: Double,

	@c_2("description")
	val description: String?,
)
