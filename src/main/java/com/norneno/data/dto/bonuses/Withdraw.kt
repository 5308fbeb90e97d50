/*
 * Withdrawal rule holding a single nullable integer read from the items key.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

data class Withdraw(
	@SerializedName("items")
	val items: Int?
)
