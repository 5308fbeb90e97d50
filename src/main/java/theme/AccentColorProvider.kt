package theme

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import extensions.getPrimaryColor

/**
 * Фирменный цвет темы и то, как на нём рисовать; запоминается до сброса при перезагрузке.
 */
object AccentColorProvider {

    enum class AccentMode { BRIGHT, DARK, BLUE, NORMAL }

    private var accentColor: Int? = null

    private fun accent(context: Context): Int = accentColor ?: context.getPrimaryColor().also { accentColor = it }

    /**
     * Светлый фирменный цвет требует тёмного текста, тёмный и синий - белого.
     */
    fun getAccentMode(context: Context): AccentMode {
        val color = accent(context)
        val hsl = FloatArray(3).also { ColorUtils.colorToHSL(color, it) }
        val luminance = ColorUtils.calculateLuminance(color)
        return when {
            luminance > BRIGHT_LUMINANCE -> AccentMode.BRIGHT
            hsl[0] in BLUE_HUES && hsl[1] > MIN_SATURATION -> AccentMode.BLUE
            luminance < DARK_LUMINANCE -> AccentMode.DARK
            else -> AccentMode.NORMAL
        }
    }

    /**
     * Фон неактивных элементов: фирменный цвет, приглушённый прозрачностью.
     */
    fun getTintColor(context: Context): Int = ColorUtils.setAlphaComponent(accent(context), TINT_ALPHA)

    fun accentColor(context: Context): Int = accent(context)

    /**
     * Фон сообщений клиента и дат в чате: белый с оттенком фирменного цвета.
     */
    fun getBubbleColor(context: Context): Int = ColorUtils.blendARGB(Color.WHITE, accent(context), BUBBLE_BLEND)

    fun reset() {
        accentColor = null
    }

    private const val BRIGHT_LUMINANCE = 0.6
    private const val DARK_LUMINANCE = 0.2
    private const val MIN_SATURATION = 0.3f
    private const val TINT_ALPHA = 0x40
    private const val BUBBLE_BLEND = 0.12f
    private val BLUE_HUES = 190f..250f
}
