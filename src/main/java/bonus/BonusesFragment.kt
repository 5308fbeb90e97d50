/*
 * Shows the client's bonus history page by page: the view asks for the first page and for later
 * pages, and this fragment runs the requests and keeps the first page in memory. With loadCache
 * set, a cached page is shown at once without a request, while clearCache drops it first to force
 * a fresh load. Results that arrive after the view is destroyed are dropped.
 */
package bonus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.feature.bonus.view.BonusViewImpl
import com.norneno.presentation.feature.main.activity.MainActivity
import page.PageFragment
import requests.ClientBonusesRequest

/**
 * История бонусов клиента (из профиля): первая страница, следующие - при прокрутке до конца; без операций - пустой экран.
 * Загруженная первая страница остаётся у фрагмента и показывается снова, пока её не обновят.
 */
class BonusesFragment : PageFragment() {

    /**
     * This lives as long as the fragment, so it outlasts view recreation, for example when
     * returning from the back stack.
     */
    private var cache: ClientBonusesResponse? = null
    private val bonusView get() = view as? BonusViewImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bonuses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bonusView = view as BonusViewImpl
        bonusView.setRequestFirstItems { pageSize, showProgress, loadCache, clearCache ->
            if (clearCache) cache = null
            val cached = cache
            if (loadCache && cached != null) {
                bonusView.setBonusesData(cached)
            } else {
                if (showProgress) bonusView.showProgress()
                load(pageSize, null) { response ->
                    cache = response
                    bonusView.setBonusesData(response)
                }
            }
        }
        // lastId is sent as the cursor, so each later page is appended after the last loaded item.
        bonusView.setRequestMoreItems { pageSize, lastId -> load(pageSize, lastId) { bonusView.appendBonuses(it) } }
        bonusView.loadBonuses(showProgress = true, loadCache = true, clearCache = false)
    }

    private fun load(pageSize: Int, after: String?, onSuccess: (ClientBonusesResponse) -> Unit) {
        val activity = activity as? MainActivity ?: return
        val callback = RequestCallback<ClientBonusesResponse>()
        callback.onSuccess { response ->
            bonusView?.hideProgress()
            if (view != null) onSuccess(response)
        }
        // On failure the view re-evaluates its empty state using what it already holds.
        callback.onError {
            bonusView?.hideProgress()
            bonusView?.updateEmptyState()
        }
        activity.requestExecutor().execute(ClientBonusesRequest(pageSize, after), callback)
    }
}
