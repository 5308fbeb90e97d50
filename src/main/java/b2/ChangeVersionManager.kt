package b2

import android.content.Context
import e1.ApplicationHolder
import javax.inject.Inject

/**
 * Обновление приложения: при смене формата сохранённых данных старые данные удаляются.
 */
class ChangeVersionManager @Inject constructor(private val context: Context) {

    fun onVersionChange(lastVersionCode: Int, newDataVersion: Boolean) {
        if (newDataVersion) {
            context.getSharedPreferences(ApplicationHolder.DATA_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }
}
