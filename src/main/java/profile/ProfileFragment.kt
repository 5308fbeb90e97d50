/*
 * Shows and edits the signed-in client's profile. The view is first bound to the client held in
 * SessionHolder, then refreshed from the server by reload. Refresh, save, logout, delete-data and
 * data-request actions from the view all go through execute, which sends a request via
 * MainActivity's request executor and hides the progress on either outcome. Result handlers run
 * only while the fragment still has a view. Logout and data deletion both finish in endSession.
 */
package profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.Gender
import com.norneno.data.ws.response.BaseResponse
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.user.view.UserViewImpl
import extensions.showDialog
import m1.SessionHolder
import o2.positiveButton
import page.PageFragment
import requests.BaseRequest
import requests.ClientDataRequest
import requests.ClientRequest
import requests.DeleteClientRequest
import requests.UpdateClientRequest

/**
 * Профиль клиента (MenuTypeItem.PROFILE): данные с сервера; имя, день рождения и пол сохраняются на сервере;
 * выход и удаление всех данных заканчивают сессию; данные клиента можно запросить на e-mail.
 */
class ProfileFragment : PageFragment() {

    /**
     * Null when there is no view or the root is not a UserViewImpl, so every call made through it
     * after the view is gone does nothing.
     */
    private val userView get() = view as? UserViewImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a UserViewImpl; any other root throws a ClassCastException here.
        val userView = view as UserViewImpl
        userView.setOnRefreshListener { reload() }
        userView.setOnSaveListener(::save)
        userView.setOnLogoutListener { endSession() }
        // The session ends only after the server confirms the deletion; on failure nothing else
        // happens.
        userView.setOnDeleteDataListener { execute(DeleteClientRequest(), {}) { endSession() } }
        userView.setOnDataRequestListener { email ->
            execute(ClientDataRequest(email), {}) { showMessage(getString(R.string.profile_data_requested, email)) }
        }
        // Binding the locally held client shows data at once, before the server copy from reload
        // replaces it.
        userView.bindClient(SessionHolder.getClient())
        reload()
    }

    fun reload() {
        userView?.showProgress()
        // The error handler is empty, so the view keeps whatever client data it already shows.
        execute(ClientRequest(), {}) { userView?.bindClient(it.data) }
    }

    /**
     * Сохранённые значения становятся исходными; при ошибке в полях снова прежние значения.
     */
    private fun save(name: String?, birthday: String?, gender: Gender?) {
        userView?.showProgress()
        // On failure the view puts the previous field values back; on success the sent values
        // become the new baseline and the activity refreshes the client name.
        execute(UpdateClientRequest(name, birthday, gender), { userView?.restoreDraft() }) {
            userView?.saveDraft()
            (activity as? MainActivity)?.updateClientName()
        }
    }

    /**
     * Сессия закончена: приложение перезапускается гостем, профиль - экран входа.
     */
    private fun endSession() {
        // logout runs before reloadAll, so the reload starts without the ended session.
        SessionHolder.logout()
        SessionHolder.reloadAll()
    }

    private fun <T : BaseResponse<*>> execute(request: BaseRequest<T>, onError: () -> Unit, onSuccess: (T) -> Unit) {
        // Without a MainActivity the request is never sent and neither handler runs.
        val activity = activity as? MainActivity ?: return
        val callback = RequestCallback<T>()
        callback.onSuccess { response ->
            userView?.hideProgress()
            // The progress is hidden even after the view is gone, but the result handler needs a
            // live view.
            if (view != null) onSuccess(response)
        }
        callback.onError {
            userView?.hideProgress()
            if (view != null) onError()
        }
        activity.requestExecutor().execute(request, callback)
    }

    private fun showMessage(message: String) {
        // Does nothing when the fragment has no context.
        context?.showDialog(message) { positiveButton { } }
    }
}
