/*
 * Loads the about-app documents from the server on first display and on each pull-to-refresh, with
 * progress shown meanwhile, and passes the whole response to the view on success. The inflated
 * root must implement AboutAppContract, or the cast in onViewCreated throws.
 */
package aboutapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.DocumentsResponse
import page.PageFragment
import requests.DocumentsRequest

/**
 * О приложении (MenuTypeItem.ABOUT_APP): реквизиты, документы и письмо в поддержку с сервера, версия приложения.
 */
class AboutAppFragment : PageFragment() {

    /**
     * This is null after the view is destroyed, so results that arrive late are ignored.
     */
    private val aboutAppView get() = view as? AboutAppContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_app, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as AboutAppContract).setRefreshListener { load() }
        load()
    }

    /**
     * Without a BaseActivity host there is no request executor, so nothing loads and no progress
     * is shown.
     */
    private fun load() {
        val activity = activity as? BaseActivity ?: return
        aboutAppView?.showProgress()
        val callback = RequestCallback<DocumentsResponse>()
        callback.onSuccess { response ->
            aboutAppView?.apply {
                hideProgress()
                showDocuments(response)
            }
        }
        callback.onError { aboutAppView?.hideProgress() }
        activity.requestExecutor().execute(DocumentsRequest(), callback)
    }
}
