package toolbaritems

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

/**
 * Левый элемент панели инструментов (меню или назад).
 */
abstract class NavigationView(context: Context) : AppCompatImageView(context) {

    fun setColor(@ColorInt color: Int) {
        setColorFilter(color)
    }
}
