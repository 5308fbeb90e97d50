/*
 * Refreshes client data and settings in the background on start and reports the outcome through
 * four optional callbacks. start() first checks that a city is chosen. It then reloads settings if
 * SettingsVersionRequest has left pending updates, and reloads the client when a session token
 * exists. Each callback is a single slot, so each setter replaces the previous listener.
 */
package service

import callback.RequestCallback
import callback.SimpleRequestCallback
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.SettingsResponse
import m1.AppModeHolder
import m1.SessionHolder
import network.RequestExecutor
import requests.ClientRequest
import requests.SettingsRequest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Обновляет в фоне данные клиента и настройки, о новой версии которых сообщил сервер,
 * и сообщает экрану, что изменилось или что нужно заново выбрать город.
 */
@Singleton
class UpdateDataService @Inject constructor(private val executor: RequestExecutor) {

    private var onMenuUpdated: (() -> Unit)? = null
    private var onLocationRequired: (() -> Unit)? = null
    private var onClientUpdated: (() -> Unit)? = null
    private var onSettingsUpdated: (() -> Unit)? = null

    fun setOnMenuUpdated(listener: () -> Unit) {
        onMenuUpdated = listener
    }

    fun setOnLocationRequired(listener: () -> Unit) {
        onLocationRequired = listener
    }

    fun setOnClientUpdated(listener: () -> Unit) {
        onClientUpdated = listener
    }

    fun setOnSettingsUpdated(listener: () -> Unit) {
        onSettingsUpdated = listener
    }

    fun start() {
        // Without a selected location nothing is loaded; only onLocationRequired fires.
        if (!AppModeHolder.isLocationSelected()) {
            onLocationRequired?.invoke()
            return
        }
        if (AppModeHolder.getPendingUpdateCount() != 0) {
            runUpdate()
        }
        // A null or empty token skips the client reload.
        if (!SessionHolder.getToken().isNullOrEmpty()) {
            val callback: RequestCallback<ClientResponse> = SimpleRequestCallback()
            callback.onSuccess { onClientUpdated?.invoke() }
            executor.execute(ClientRequest(), callback)
        }
    }

    /**
     * Загружает настройки, о новой версии которых сообщил сервер.
     */
    fun runUpdate() {
        val callback: RequestCallback<SettingsResponse> = SimpleRequestCallback()
        callback.onSuccess {
            // The counter resets only on success, so a failed load leaves it non-zero and the next
            // start() tries again. By this point SettingsRequest.onResponse has already saved the
            // settings.
            AppModeHolder.setPendingUpdateCount(0)
            onSettingsUpdated?.invoke()
            onMenuUpdated?.invoke()
        }
        executor.execute(SettingsRequest(), callback)
    }
}
