package requests

import cache.BranchCache
import com.norneno.data.ws.response.BranchDataResponse
import settings.AppSettings

/**
 * Каталог и региональные настройки выбранного филиала.
 */
class BranchRequest : BaseRequest<BranchDataResponse>("branch", BranchDataResponse::class.java) {

    override fun onResponse(response: BranchDataResponse) {
        BranchCache.setBranchData(response)
        AppSettings.setRegionalSettings(response.getRegionalSettings())
    }
}
