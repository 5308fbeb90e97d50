package n1

import settings.AppSettings
import storage.BasketStorage

/**
 * Смена региона: данные сервера и корзина прежнего региона удаляются.
 */
object CacheCleaner {

    fun clear() {
        AppSettings.setSettings(null)
        AppSettings.setSettingsVersion(0)
        BasketStorage.clear()
    }
}
