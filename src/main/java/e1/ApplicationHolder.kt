package e1

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Держит Application для кода без Context.
 */
class ApplicationHolder private constructor() {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Сохранённые данные сервера и выбора пользователя; очищаются при смене формата данных.
     */
    fun dataPreferences(): SharedPreferences = application.getSharedPreferences(DATA_PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        const val DATA_PREFERENCES = "data"

        private val instance = ApplicationHolder()

        fun getInstance(): ApplicationHolder = instance
    }
}
