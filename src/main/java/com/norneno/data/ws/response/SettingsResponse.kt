/*
 * Wraps the settings reply, which groups theme, options and analytics settings; each is null when
 * its JSON key is absent.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Data>() {

    class Data {
        @SerializedName("theme")
        var theme: ThemeSettings? = null

        @SerializedName("options")
        var options: OptionsSettings? = null

        @SerializedName("analytics")
        var analyticsSettings: AnalyticsSettings? = null
    }

    /**
     * Returns the whole Data block, or null when the reply held none.
     */
    fun getSettings(): Data? {
        return data
    }
}
