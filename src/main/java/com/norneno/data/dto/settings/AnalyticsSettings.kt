package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

data class AnalyticsSettings(
    @c_2("flurry_key")
    val flurryKey: String?,
    @c_2("google_analytics_key")
    val googleKey: String?,
    @c_2("yandex_appmetrica_key")
    val yandexKey: String?,
    @c_2("apps_flyer_key")
    val appsFlyerKey: String?,
    @c_2("facebook")
    val facebook: FBSettings?,
)
