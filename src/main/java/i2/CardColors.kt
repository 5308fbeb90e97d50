package i2

import android.content.Context
import com.NorneNo.SaratovOsaka24.R

/**
 * Цвет фона карточек темы (colorSurface).
 */
fun Context.getCardBackgroundColor(): Int = getThemeColor(R.attr.colorSurface)
