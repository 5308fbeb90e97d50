package i2

import android.content.Context
import com.NorneNo.SaratovOsaka24.R

/**
 * Цвет иконок темы (colorIcon).
 */
fun Context.getIconColor(): Int = getThemeColor(R.attr.colorIcon)
