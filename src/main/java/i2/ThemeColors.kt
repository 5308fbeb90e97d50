package i2

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.view.ContextThemeWrapper

/**
 * Цвет атрибута текущей темы.
 */
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}

/**
 * Цвет атрибута в теме с именем themeName (стиль приложения), иначе в текущей теме.
 */
fun getColorFromAttr(themeName: String?, context: Context, @AttrRes attr: Int): Int {
    val styleId = themeName?.let { context.resources.getIdentifier(it, "style", context.packageName) } ?: 0
    val themed = if (styleId != 0) ContextThemeWrapper(context, styleId) else context
    return themed.getThemeColor(attr)
}
