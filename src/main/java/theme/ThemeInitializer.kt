package theme

import android.app.Activity
import settings.AppSettings

/**
 * Тема приложения, выбранная в настройках сервера (стиль с именем темы), если такой стиль есть.
 */
object ThemeInitializer {

    fun apply(activity: Activity) {
        val name = AppSettings.themeName ?: return
        val styleId = activity.resources.getIdentifier(name, "style", activity.packageName)
        if (styleId != 0) activity.setTheme(styleId)
    }
}
