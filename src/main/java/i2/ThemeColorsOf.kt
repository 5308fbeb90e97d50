package i2

import android.content.Context
import androidx.annotation.AttrRes

/**
 * Форма без получателя: getThemeColor(context, attr).
 */
fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)
