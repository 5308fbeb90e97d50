package store

import android.content.Context
import e1.ApplicationHolder

/**
 * Отзывы, которые пользователь скрыл у себя: их id, между запусками.
 */
object ReviewHideStore {

    private val preferences get() = ApplicationHolder.getInstance().application.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun hiddenIds(): Collection<String> = preferences.getStringSet("hidden_reviews", null).orEmpty()

    fun hide(id: String) {
        preferences.edit().putStringSet("hidden_reviews", hiddenIds().toSet() + id).apply()
    }
}
