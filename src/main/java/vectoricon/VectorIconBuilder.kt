/*
 * Reads a vector drawable's XML and turns each path into one Path in viewport coordinates, with
 * every enclosing group transform already applied. Each path keeps its own fill and stroke colors,
 * which callers can change through findPath. Construction calls parse once. If the resource cannot
 * be opened as XML, or its root is not vector, a plain Drawable from ContextCompat is kept
 * instead, and drawing, sizing, alpha and color filter all go to it. On draw, each stored path is
 * scaled from the viewport into bounds, then filled and stroked with one shared Paint.
 */
package vectoricon

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Xml
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * Векторная иконка (ресурс `<vector>`), пути которой с именем (android:name) можно перекрашивать.
 * Ресурс другого вида рисуется как есть, именованных путей у него нет.
 */
class VectorIconBuilder(context: Context, @DrawableRes id: Int) : Drawable() {

    /**
     * Путь иконки; координаты - в единицах viewport, с преобразованиями групп.
     */
    class VectorPath internal constructor(
        val name: String?,
        internal val path: Path,
        @ColorInt internal var fillColor: Int,
        @ColorInt internal var strokeColor: Int,
        internal val strokeWidth: Float,
        private val owner: VectorIconBuilder
    ) {
        /**
         * Only the color changes and the owner is invalidated; the path geometry stays as parsed.
         */
        fun setFillColor(@ColorInt color: Int) {
            fillColor = color
            owner.invalidateSelf()
        }

        fun setStrokeColor(@ColorInt color: Int) {
            strokeColor = color
            owner.invalidateSelf()
        }
    }

    /**
     * Paths are kept in document order, which is also drawing order, so later paths paint over
     * earlier ones.
     */
    private val paths = mutableListOf<VectorPath>()
    /**
     * Without viewport attributes these take the pixel width and height. Draw skips everything
     * while either one is zero or negative.
     */
    private var viewportWidth = 0f
    private var viewportHeight = 0f
    /**
     * Intrinsic size in pixels; it stays -1 when the vector has no width or height attribute.
     */
    private var width = -1
    private var height = -1
    /**
     * Non-null only when parse returned false. Both false returns happen before any path is read,
     * so paths is then empty.
     */
    private val fallback: Drawable?
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * viewportMatrix and drawPath are reused on every draw, so drawing allocates nothing.
     */
    private val viewportMatrix = Matrix()
    private val drawPath = Path()
    /**
     * Drawable-level alpha, from 0 to 255, multiplied into each path's own color alpha.
     */
    private var drawableAlpha = 255

    init {
        // Every field is declared above this block, so its initializer has already run when parse
        // writes to it. A field moved below would be reset, or still unset, after parsing.
        fallback = if (parse(context, id)) null else ContextCompat.getDrawable(context, id)
    }

    /**
     * Returns the first match. A second path with the same name cannot be reached, and with a
     * fallback the result is always null.
     */
    fun findPath(name: String): VectorPath? = paths.firstOrNull { it.name == name }

    /**
     * Returns false without changing any field when the XML cannot be opened or its first element
     * is not vector. Otherwise it reads the whole document once, tracking group nesting.
     */
    private fun parse(context: Context, @DrawableRes id: Int): Boolean {
        val parser = try {
            context.resources.getXml(id)
        } catch (e: Exception) {
            return false
        }
        // use closes the parser on the early return as well.
        parser.use {
            // The attribute set follows the parser's position, so each read call sees the
            // attributes of the tag just reached.
            val set = Xml.asAttributeSet(parser)
            // A stack of cumulative group matrices. last() always gives the transform for the
            // current nesting depth.
            val groups = ArrayDeque<Matrix>()
            var event = parser.next()
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) event = parser.next()
            if (event != XmlPullParser.START_TAG || parser.name != "vector") return false
            readVector(context, set)
            // The identity matrix at the bottom stands for the vector root itself.
            groups.addLast(Matrix())
            while (parser.next().also { event = it } != XmlPullParser.END_DOCUMENT) {
                when {
                    // Each pushed matrix already contains its parent's, so a path needs only the
                    // innermost one.
                    event == XmlPullParser.START_TAG && parser.name == "group" ->
                        groups.addLast(readGroup(context, set, groups.last()))
                    // Leaving a group restores the parent transform for the sibling paths that
                    // follow it. Tags other than group and path are ignored.
                    event == XmlPullParser.END_TAG && parser.name == "group" -> groups.removeLast()
                    event == XmlPullParser.START_TAG && parser.name == "path" -> readPath(context, set, groups.last())
                }
            }
        }
        return true
    }

    /**
     * getDimensionPixelSize converts dp to pixels, and the viewport falls back to those pixels.
     * For example, width 24dp at density 2 with no viewportWidth gives a 48-unit viewport.
     */
    private fun readVector(context: Context, set: AttributeSet) {
        styled(context, set, VECTOR_ATTRS) { a, at ->
            width = a.getDimensionPixelSize(at(android.R.attr.width), -1)
            height = a.getDimensionPixelSize(at(android.R.attr.height), -1)
            viewportWidth = a.getFloat(at(android.R.attr.viewportWidth), width.toFloat())
            viewportHeight = a.getFloat(at(android.R.attr.viewportHeight), height.toFloat())
        }
    }

    /**
     * Applies pivot-to-origin, scale, rotate, move back plus translate, then the parent. Rotation
     * 90 about pivot (12,12) maps (12,0) to (24,12).
     */
    private fun readGroup(context: Context, set: AttributeSet, parent: Matrix): Matrix =
        styled(context, set, GROUP_ATTRS) { a, at ->
            val pivotX = a.getFloat(at(android.R.attr.pivotX), 0f)
            val pivotY = a.getFloat(at(android.R.attr.pivotY), 0f)
            Matrix().apply {
                postTranslate(-pivotX, -pivotY)
                postScale(a.getFloat(at(android.R.attr.scaleX), 1f), a.getFloat(at(android.R.attr.scaleY), 1f))
                postRotate(a.getFloat(at(android.R.attr.rotation), 0f))
                postTranslate(
                    a.getFloat(at(android.R.attr.translateX), 0f) + pivotX,
                    a.getFloat(at(android.R.attr.translateY), 0f) + pivotY
                )
                // postConcat applies the parent after the local transform, so the result maps
                // child coordinates straight into viewport units.
                postConcat(parent)
            }
        }

    /**
     * A path tag without pathData adds nothing.
     */
    private fun readPath(context: Context, set: AttributeSet, group: Matrix) {
        styled(context, set, PATH_ATTRS) { a, at ->
            val data = a.getString(at(android.R.attr.pathData)) ?: return@styled
            val path = PathParser.createPathFromPathData(data)
            // The group transform is baked in once here, so draw applies only the viewport scale.
            path.transform(group)
            // fillAlpha multiplies the fill color's own alpha: alpha 128 with fillAlpha 0.5 gives
            // 64. Stroke color is used as read.
            val fillAlpha = a.getFloat(at(android.R.attr.fillAlpha), 1f)
            // A missing color is transparent, which draw treats as no fill or no stroke.
            val fillColor = a.getColor(at(android.R.attr.fillColor), Color.TRANSPARENT)
            paths += VectorPath(
                name = a.getString(at(android.R.attr.name)),
                path = path,
                fillColor = if (fillAlpha < 1f) withAlpha(fillColor, fillAlpha) else fillColor,
                strokeColor = a.getColor(at(android.R.attr.strokeColor), Color.TRANSPARENT),
                strokeWidth = a.getFloat(at(android.R.attr.strokeWidth), 0f),
                owner = this
            )
        }
    }

    /**
     * Recycles the TypedArray even if the block throws. The block's second argument maps an
     * attribute id to its index in the sorted array, which is the index TypedArray uses.
     */
    private inline fun <T> styled(
        context: Context,
        set: AttributeSet,
        attrs: IntArray,
        block: (TypedArray, (Int) -> Int) -> T
    ): T {
        val array = context.obtainStyledAttributes(set, attrs)
        try {
            return block(array) { attrs.indexOf(it) }
        } finally {
            array.recycle()
        }
    }

    /**
     * Only the alpha channel changes, and toInt truncates: 255 × 0.3 = 76.5 becomes 76.
     */
    private fun withAlpha(@ColorInt color: Int, alpha: Float): Int =
        Color.argb((Color.alpha(color) * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    override fun draw(canvas: Canvas) {
        // Bounds are copied on each draw so the fallback tracks this drawable's size; nothing else
        // is drawn.
        fallback?.let {
            it.bounds = bounds
            it.draw(canvas)
            return
        }
        // Also keeps the divisions below away from a zero or negative viewport.
        if (viewportWidth <= 0f || viewportHeight <= 0f || bounds.isEmpty) return
        // Each axis is scaled on its own: a 24×24 viewport in 48×96 bounds gives scaleX 2 and
        // scaleY 4.
        val scaleX = bounds.width() / viewportWidth
        val scaleY = bounds.height() / viewportHeight
        viewportMatrix.setScale(scaleX, scaleY)
        viewportMatrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
        for (vectorPath in paths) {
            // The result goes into drawPath, so the stored path stays in viewport units for the
            // next draw.
            vectorPath.path.transform(viewportMatrix, drawPath)
            if (Color.alpha(vectorPath.fillColor) != 0) {
                paint.style = Paint.Style.FILL
                paint.color = vectorPath.fillColor
                // Setting color overwrites alpha, so alpha is set afterwards. Color alpha 128 with
                // drawableAlpha 128 gives 128×128/255 = 64.
                paint.alpha = Color.alpha(vectorPath.fillColor) * drawableAlpha / 255
                canvas.drawPath(drawPath, paint)
            }
            // The stroke is drawn after the fill, so it lies on top.
            if (Color.alpha(vectorPath.strokeColor) != 0 && vectorPath.strokeWidth > 0f) {
                paint.style = Paint.Style.STROKE
                // The smaller axis factor is used: with scales 2 and 4, width 1 becomes 2 pixels.
                paint.strokeWidth = vectorPath.strokeWidth * minOf(scaleX, scaleY)
                paint.color = vectorPath.strokeColor
                paint.alpha = Color.alpha(vectorPath.strokeColor) * drawableAlpha / 255
                canvas.drawPath(drawPath, paint)
            }
        }
    }

    override fun getIntrinsicWidth(): Int = fallback?.intrinsicWidth ?: width

    override fun getIntrinsicHeight(): Int = fallback?.intrinsicHeight ?: height

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        fallback?.alpha = alpha
        invalidateSelf()
    }

    /**
     * The filter sits on the shared paint, so it reaches every fill and stroke.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        fallback?.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        // obtainStyledAttributes ищет атрибуты в упорядоченном по возрастанию массиве
        val VECTOR_ATTRS = intArrayOf(
            android.R.attr.width, android.R.attr.height,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight
        ).sortedArray()
        /**
         * Sorting reorders the ids, so indexes must be looked up through at(), not by position in
         * this literal.
         */
        val GROUP_ATTRS = intArrayOf(
            android.R.attr.rotation, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY,
            android.R.attr.translateX, android.R.attr.translateY
        ).sortedArray()
        val PATH_ATTRS = intArrayOf(
            android.R.attr.name, android.R.attr.pathData, android.R.attr.fillColor,
            android.R.attr.fillAlpha, android.R.attr.strokeColor, android.R.attr.strokeWidth
        ).sortedArray()
    }
}
