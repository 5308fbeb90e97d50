package widgets

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

/**
 * Изображение с заданным размером; в режиме "сверху" заполняет ширину и прижимается к верхнему краю.
 */
class TopFillImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var topFill = false

    fun setSize(width: Int, height: Int) {
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
        }
    }

    fun setTopFill(isTopFill: Boolean) {
        topFill = isTopFill
        requestLayout()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val drawable = drawable
        if (topFill && drawable != null && drawable.intrinsicWidth > 0) {
            val scale = (r - l).toFloat() / drawable.intrinsicWidth
            imageMatrix = Matrix().apply { setScale(scale, scale) }
        }
        return changed
    }
}
