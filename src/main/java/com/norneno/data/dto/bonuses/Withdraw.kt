package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

data class Withdraw(
	@c_2("items")
	val items: Int?
)
