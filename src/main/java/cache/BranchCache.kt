package cache

import com.norneno.data.ws.response.BranchDataResponse

/**
 * Последние загруженные данные филиала: каталог и региональные настройки.
 */
object BranchCache {

    private var branchData: BranchDataResponse? = null

    fun getBranchData(): BranchDataResponse? = branchData

    fun setBranchData(data: BranchDataResponse?) {
        branchData = data
    }
}
