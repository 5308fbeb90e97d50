package i2

import android.view.View

/**
 * Видимость с сохранением места: скрытый View с keepSpace остаётся INVISIBLE (занимает место), иначе GONE.
 */
fun View.setViewVisibility(visible: Boolean, keepSpace: Boolean) {
    visibility = when {
        visible -> View.VISIBLE
        keepSpace -> View.INVISIBLE
        else -> View.GONE
    }
}
