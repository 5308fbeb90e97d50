/*
 * Callbacks the about-app fragment drives: the refresh hook, progress toggling and display of the
 * loaded documents.
 */
package aboutapp

import com.norneno.data.ws.response.DocumentsResponse

/**
 * Экран "О приложении".
 */
interface AboutAppContract {
    fun setRefreshListener(listener: () -> Unit)
    fun showProgress()
    fun hideProgress()
    fun showDocuments(documentsResponse: DocumentsResponse)
}
