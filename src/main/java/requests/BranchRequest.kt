package requests

import cache.BranchCache
import com.norneno.data.ws.response.BranchDataResponse
import settings.AppSettings

/**
 * Каталог и региональные настройки выбранного филиала.
 */
class BranchRequest : BaseRequest<BranchDataResponse>("branch", BranchDataResponse::class.java) {

    override fun onResponse(response: BranchDataResponse) {
        val groups = response.modifiers.orEmpty()
        response.data?.items?.flatMap { it.parameters.orEmpty() }?.forEach { parameter ->
            parameter.categoryModifiers = groups.filter { it.id in parameter.modifiersGroupsId.orEmpty() }
        }
        BranchCache.setBranchData(response)
        AppSettings.setRegionalSettings(response.getRegionalSettings())
    }
}
