package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName as c_2

enum class BonusType {
	@c_2("birthday")
	BIRTHDAY,

	@c_2("order")
	ORDER,

	@c_2("feedback")
	FEEDBACK,

	@c_2("promo_code")
	PROMO_CODE,

	@c_2("registration")
	REGISTRATION,

	@c_2("invitation")
	INVITATION,

	@c_2("referral_code")
	REFERRAL_CODE,

	@c_2("referral_feedback")
	REFERRAL_FEEDBACK,

	@c_2("referral_order")
	REFERRAL_ORDER,

	@c_2("gift")
	GIFT,

	@c_2("referral")
	REFERRAL
}
