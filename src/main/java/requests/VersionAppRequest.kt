/*
 * GET of app/version, with the installed app's version code sent as the version_code query
 * parameter.
 */
package requests

import com.norneno.data.ws.response.VersionAppResponse
import e1.ApplicationHolder
import h2.AppInfo

class VersionAppRequest : BaseRequest<VersionAppResponse>("app/version", VersionAppResponse::class.java) {

    override fun query(): Map<String, String> =
        mapOf("version_code" to AppInfo.getVersionCode(ApplicationHolder.getInstance().application).toString())
}
