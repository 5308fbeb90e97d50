/*
 * Lets a view's height follow its measured width by a stored ratio. In top-fill mode it also
 * scales the drawable uniformly to the view width through the image matrix. setSize and setTopFill
 * only store state and request layout; onMeasure applies the ratio, and setFrame rebuilds the
 * matrix during layout.
 */
package widgets

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Изображение с заданными пропорциями; в режиме "сверху" заполняет ширину и прижимается к верхнему краю.
 */
class TopFillImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var topFill = false
    private var sizeRatio = 0f

    /**
     * Пропорции изображения (например 25 на 10): высота - от ширины.
     */
    fun setSize(width: Int, height: Int) {
        // setSize(25, 10) gives a ratio of 0.4.
        sizeRatio = height.toFloat() / width
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A ratio of zero or less, the default, keeps normal measuring.
        if (sizeRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored: 500px wide at 0.4 gives 200px high, truncated.
        setMeasuredDimension(width, (width * sizeRatio).toInt())
    }

    fun setTopFill(isTopFill: Boolean) {
        topFill = isTopFill
        requestLayout()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val drawable = drawable
        if (topFill && drawable != null && drawable.intrinsicWidth > 0) {
            // The same factor on both axes keeps proportions. A 250px-wide drawable in a 500px
            // frame is scaled by 2 from the top-left corner.
            val scale = (r - l).toFloat() / drawable.intrinsicWidth
            imageMatrix = Matrix().apply { setScale(scale, scale) }
        }
        return changed
    }
}
