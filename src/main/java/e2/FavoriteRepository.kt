/*
 * Keeps favorite food ids in memory in insertion order. load replaces them with the server list,
 * and setFavorite changes them at once and undoes the change if the server rejects it or the
 * request fails. Each change, including an undo, calls the callback it was given. Guests get an
 * empty set and cannot change it.
 */
package e2

import callback.RequestCallback
import callback.SimpleRequestCallback
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import m1.SessionHolder
import network.RequestExecutor
import requests.FavoritesRequest
import requests.UpdateFavoriteRequest

/**
 * Избранные блюда клиента: хранятся на сервере; у гостя избранного нет.
 */
class FavoriteRepository(private val executor: RequestExecutor) {

    private val ids = linkedSetOf<Int>()

    fun getFavoriteIds(): List<Int> = ids.toList()

    fun isFavorite(foodId: Int): Boolean = foodId in ids

    fun load(onLoaded: () -> Unit) {
        // Guests skip the request, lose any held ids and are told at once that loading is done.
        if (SessionHolder.isGuest) {
            ids.clear()
            onLoaded()
            return
        }
        val callback: RequestCallback<FavoriteResponse> = SimpleRequestCallback()
        callback.onSuccess { response ->
            ids.clear()
            // A null list from the server leaves the set empty.
            ids.addAll(response.getFavoriteList().orEmpty())
            onLoaded()
        }
        // On error the previous ids are kept and onLoaded is still called.
        callback.onError { onLoaded() }
        executor.execute(FavoritesRequest(), callback)
    }

    /**
     * Отмечает блюдо сразу и сообщает серверу; при отказе сервера отметка снимается.
     * Возвращает false, если отметить нельзя (гость).
     */
    fun setFavorite(foodId: Int, favorite: Boolean, onChanged: () -> Unit): Boolean {
        if (SessionHolder.isGuest) return false
        // Example: marking 7 adds it here; a failed or rejected request removes 7 again and calls
        // onChanged a second time.
        if (favorite) ids.add(foodId) else ids.remove(foodId)
        val callback: RequestCallback<UpdateFavoriteResponse> = SimpleRequestCallback()
        callback.onSuccess { response -> if (!response.isSuccess) revert(foodId, favorite, onChanged) }
        callback.onError { revert(foodId, favorite, onChanged) }
        executor.execute(UpdateFavoriteRequest(foodId, favorite), callback)
        // Called for the local change without waiting for the server; the request callbacks call
        // it again only on an undo.
        onChanged()
        return true
    }

    private fun revert(foodId: Int, favorite: Boolean, onChanged: () -> Unit) {
        // Reverses the local step: a failed add removes the id, and a failed remove puts it back.
        if (favorite) ids.remove(foodId) else ids.add(foodId)
        onChanged()
    }
}
