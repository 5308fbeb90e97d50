/*
 * GET of settings; onResponse hands the parsed data to AppSettings, which keeps it in memory and
 * on disk.
 */
package requests

import com.norneno.data.ws.response.SettingsResponse
import settings.AppSettings

class SettingsRequest : BaseRequest<SettingsResponse>("settings", SettingsResponse::class.java) {

    override fun onResponse(response: SettingsResponse) {
        AppSettings.setSettings(response.getSettings())
    }
}
