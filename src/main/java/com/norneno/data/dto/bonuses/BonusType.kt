/*
 * Lists the bonus sources a report's type can take. Gson binds each one to its JSON string through
 * SerializedName.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

/**
 * Gson turns a type string that matches none of these names into null, which BonusReport.type
 * allows.
 */
enum class BonusType {
	@SerializedName("birthday")
	BIRTHDAY,

	@SerializedName("order")
	ORDER,

	@SerializedName("feedback")
	FEEDBACK,

	@SerializedName("promo_code")
	PROMO_CODE,

	@SerializedName("registration")
	REGISTRATION,

	@SerializedName("invitation")
	INVITATION,

	@SerializedName("referral_code")
	REFERRAL_CODE,

	@SerializedName("referral_feedback")
	REFERRAL_FEEDBACK,

	@SerializedName("referral_order")
	REFERRAL_ORDER,

	@SerializedName("gift")
	GIFT,

	@SerializedName("referral")
	REFERRAL
}
