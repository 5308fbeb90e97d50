/*
 * Screen contract for the client profile: listeners for save, logout, refresh, data request and
 * data deletion, plus showing progress, binding a possibly null client, the toolbar, and saving
 * and restoring a draft.
 */
package userview

import com.norneno.data.dto.Client
import com.norneno.data.dto.Gender
import com.norneno.presentation.base.view.toolbar.FSToolbar

/**
 * Экран профиля клиента (UserViewImpl).
 */
interface UserView {
    fun setOnSaveListener(listener: (String?, String?, Gender?) -> Unit)
    fun setOnLogoutListener(listener: () -> Unit)
    fun setOnRefreshListener(listener: () -> Unit)
    fun showProgress()
    fun hideProgress()
    fun setOnDataRequestListener(listener: (String) -> Unit)
    fun getToolbar(): FSToolbar
    fun bindClient(client: Client?)
    fun setOnDeleteDataListener(listener: () -> Unit)
    fun saveDraft()
    fun restoreDraft()
}
