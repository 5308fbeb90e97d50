/*
 * Fetches the server's settings version and, when it differs from the stored one, saves it and
 * raises the pending update count.
 */
package requests

import com.google.gson.annotations.SerializedName
import com.norneno.data.ws.response.BaseResponse
import m1.AppModeHolder
import settings.AppSettings

/**
 * Версия настроек на сервере: новая версия отмечается как ожидающее обновление.
 */
class SettingsVersionRequest : BaseRequest<SettingsVersionRequest.Response>("settings/version", Response::class.java) {

    class Data {
        @SerializedName("version")
        var version: Int = 0
    }

    class Response : BaseResponse<Data>()

    override fun onResponse(response: Response) {
        /**
         * A response without data changes nothing.
         */
        val version = response.data?.version ?: return
        /**
         * Any difference counts, not only a higher number. With 3 stored and 4 on the server, 4 is
         * stored and one pending update is added, which UpdateDataService.start then picks up.
         */
        if (version != AppSettings.settingsVersion()) {
            AppSettings.setSettingsVersion(version)
            AppModeHolder.setPendingUpdateCount(AppModeHolder.getPendingUpdateCount() + 1)
        }
    }
}
