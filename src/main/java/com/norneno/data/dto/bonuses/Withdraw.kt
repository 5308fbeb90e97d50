package com.norneno.data.dto.bonuses

import ea.c_2

data class Withdraw(
	@c_2("items")
	val items: Int?
)
