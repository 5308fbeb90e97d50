package i2

import android.content.Context

/**
 * Цвет фона карточек и окон темы.
 */
fun getWindowBackground(context: Context): Int = context.getCardBackgroundColor()
