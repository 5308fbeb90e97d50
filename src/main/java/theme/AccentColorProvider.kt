package theme

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import i2.getThemeColor

/**
 * Цвет акцента темы; запоминается до сброса при перезагрузке.
 */
object AccentColorProvider {

    private var tintColor: Int? = null

    fun getTintColor(context: Context): Int = tintColor ?: context.getThemeColor(R.attr.colorAccent).also { tintColor = it }

    fun reset() {
        tintColor = null
    }
}
