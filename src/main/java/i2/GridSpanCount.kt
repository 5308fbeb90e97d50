package i2

import android.content.Context
import settings.AppSettings
import utils.isTablet

/**
 * Колонок в сетке меню: две, если так задано в каталоге, и вдвое больше на планшете.
 */
fun Context.gridSpanCount(): Int {
    val columns = if (AppSettings.themeSettings?.catalog?.itemsInTwoColumns == true) 2 else 1
    return if (isTablet(this)) columns * 2 else columns
}
