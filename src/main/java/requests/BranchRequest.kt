/*
 * Loads branch data and links each food to its labels and modifier groups by id. It then caches
 * the data and applies its regional settings.
 */
package requests

import cache.BranchCache
import com.norneno.data.ws.response.BranchDataResponse
import settings.AppSettings

/**
 * Каталог и региональные настройки выбранного филиала.
 */
class BranchRequest : BaseRequest<BranchDataResponse>("branch", BranchDataResponse::class.java) {

    override fun onResponse(response: BranchDataResponse) {
        // Блюда ссылаются на метки и группы модификаторов по id
        val groups = response.modifiers.orEmpty()
        val labels = response.getLabels().orEmpty()
        // Because of orEmpty, foods or parameters without id lists get empty lists, not null.
        response.data?.items?.forEach { food ->
            food.labels = labels.filter { it.id in food.labelsId.orEmpty() }.toMutableList()
            food.parameters?.forEach { parameter ->
                parameter.categoryModifiers = groups.filter { it.id in parameter.modifiersGroupsId.orEmpty() }
            }
        }
        // Caching runs after linking, so cached foods already carry their labels and groups.
        BranchCache.setBranchData(response)
        AppSettings.setRegionalSettings(response.getRegionalSettings())
    }
}
