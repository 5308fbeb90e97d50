package m1

import network.ServerGson
import com.norneno.data.dto.Client
import com.norneno.data.dto.User
import e1.ApplicationHolder

/**
 * Сессия клиента: токен и данные клиента; живые экраны регистрируют действие перезагрузки.
 */
object SessionHolder {

    private val preferences get() = ApplicationHolder.getInstance().dataPreferences()
    private val gson = ServerGson.gson
    private val reloadActions = linkedMapOf<Int, () -> Unit>()
    private var client: Client? = null
    private var user: User? = null

    fun getToken(): String? = preferences.getString("token", null)

    val isGuest: Boolean get() = getToken().isNullOrEmpty()

    fun isAuthorized(): Boolean = !isGuest

    /**
     * Вход выполнен: новый токен сессии, данные клиента будут прочитаны заново.
     */
    fun setToken(token: String) {
        client = null
        preferences.edit().putString("token", token).remove("client").apply()
    }

    fun getClient(): Client? {
        if (client == null) {
            client = preferences.getString("client", null)?.let { gson.fromJson(it, Client::class.java) }
        }
        return client
    }

    fun setClient(client: Client?) {
        this.client = client
        preferences.edit().putString("client", client?.let { gson.toJson(it) }).apply()
    }

    /**
     * Данные для оформления заказа, сохранённые на устройстве: имя, телефоны, адрес доставки.
     */
    fun getUser(): User {
        if (user == null) {
            user = preferences.getString("user", null)?.let { gson.fromJson(it, User::class.java) } ?: User()
        }
        return user!!
    }

    fun setUser(user: User) {
        this.user = user
        preferences.edit().putString("user", gson.toJson(user)).apply()
    }

    fun register(id: Int, reloadAction: () -> Unit) {
        reloadActions[id] = reloadAction
    }

    fun unregister(id: Int) {
        reloadActions.remove(id)
    }

    /**
     * Сессия сменилась: живые экраны перезагружаются.
     */
    fun reloadAll() {
        reloadActions.values.toList().forEach { it() }
    }

    /**
     * Когда последний раз запрошен код входа (мс), для таймера повторной отправки.
     */
    fun lastSendTime(): Long = preferences.getLong("last_send_time", 0L)

    fun setLastSendTime(time: Long) {
        preferences.edit().putLong("last_send_time", time).apply()
    }

    /**
     * Забывает закэшированные данные клиента: они будут прочитаны заново.
     */
    fun reset() {
        client = null
    }

    /**
     * Удаляет сессию (смена зоны, выход).
     */
    fun clear() {
        client = null
        preferences.edit().remove("token").remove("client").apply()
    }

    fun logout() {
        clear()
    }
}
