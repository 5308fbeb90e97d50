/*
 * Describes one bonus transaction parsed by Gson: its amount, how much of it was spent, its type
 * and optional dates.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only id, sum and spent_sum are declared non-null, and dateExpire is the only property that can
 * be reassigned.
 */
data class BonusReport(
	@SerializedName("id")
	val id: String,

	@SerializedName("date")
	val date: Date?,

	@SerializedName("date_available")
	val dateAvailable: Date?,

	@SerializedName("date_expiration")
	var dateExpire: Date?,

	@SerializedName("type")
	val type: BonusType?,

	@SerializedName("sum")
	val sum: Double,

	@SerializedName("spent_sum")
	val sumExpended: Double,

	@SerializedName("description")
	val description: String?,
)
