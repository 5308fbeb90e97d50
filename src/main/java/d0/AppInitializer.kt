package d0

import com.norneno.domain.App
import e1.ApplicationHolder

/**
 * Ранняя инициализация: хранилища и ресурсы доступны без Context с первого шага.
 */
object AppInitializer {

    fun init(app: App) {
        ApplicationHolder.getInstance().init(app)
    }
}
