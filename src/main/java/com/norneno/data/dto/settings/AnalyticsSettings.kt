/*
 * Gson maps each SerializedName key onto a nullable field, so a missing key leaves that field
 * null. The facebook key nests as an FBSettings object.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class AnalyticsSettings(
    @SerializedName("flurry_key")
    val flurryKey: String?,
    @SerializedName("google_analytics_key")
    val googleKey: String?,
    @SerializedName("yandex_appmetrica_key")
    val yandexKey: String?,
    @SerializedName("apps_flyer_key")
    val appsFlyerKey: String?,
    @SerializedName("facebook")
    val facebook: FBSettings?,
)
