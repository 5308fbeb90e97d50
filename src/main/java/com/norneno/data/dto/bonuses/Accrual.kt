/*
 * Gson-mapped accrual rules for bonuses; every field is nullable, so a key missing from the JSON
 * leaves that property null.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

/**
 * The items and registration keys map to properties with different names, so renaming a property
 * must keep its SerializedName.
 */
data class Accrual(
	@SerializedName("referral")
	val referral: Referral?,

	@SerializedName("feedback")
	val feedback: Double?,

	@SerializedName("birthday")
	val birthday: Double?,

	@SerializedName("withdraw")
	val withdraw: Boolean?,

	@SerializedName("decrease")
	val decrease: Boolean?,

	@SerializedName("items")
	val itemsPercent: Double?,

	@SerializedName("registration")
	val registrationBalance: Double?,
)
