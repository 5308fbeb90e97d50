package extensions

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import i2.getThemeColor

/**
 * Фирменный цвет приложения (colorPrimary темы).
 */
fun Context.getPrimaryColor(): Int = getThemeColor(R.attr.colorPrimary)

/**
 * Цвет фона экранов темы.
 */
fun Context.getBackground(): Int = getThemeColor(R.attr.colorBackground)
