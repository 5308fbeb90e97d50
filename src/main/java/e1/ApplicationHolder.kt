package e1

import android.app.Application

/**
 * Держит Application для кода без Context.
 */
class ApplicationHolder private constructor() {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }

    companion object {
        private val instance = ApplicationHolder()

        fun getInstance(): ApplicationHolder = instance
    }
}
