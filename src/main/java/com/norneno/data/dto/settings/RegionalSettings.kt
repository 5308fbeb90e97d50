/*
 * Holds one region's settings as Gson reads them from JSON: text fields, payment methods, info,
 * bonuses, pre-order and chat. Every part is nullable, so any key left out stays null.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.TextData
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.chat.Chat
import com.norneno.data.dto.payment.Payment
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * payments is the only var, so it can be replaced after parsing. Serializable lets the whole
 * object be passed as one value.
 */
data class RegionalSettings(
    @SerializedName("fields")
    val fields: List<TextData>?,
    @SerializedName("payments")
    var payments: List<Payment>?,
    @SerializedName("info")
    val info: InfoSettings?,
    @SerializedName("bonuses")
    val bonusesSettings: BonusesSettings?,
    @SerializedName("preorder")
    val preOrderSettings: PreOrderSettings?,
    @SerializedName("chat")
    val chat: Chat?,
) : Serializable
