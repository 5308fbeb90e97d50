/*
 * A TextView that draws a single line centered horizontally, trimmed vertically to the glyph
 * bounds, and shrinks its text size to fit the width it is offered. onMeasure measures the text
 * bounds, sets an exact height 1.06 times the glyph height, stores baselineOffset and picks the
 * text size. onDraw then draws the text at the horizontal center, shifted up by baselineOffset, so
 * it depends on the values from the last onMeasure.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import com.norneno.presentation.base.view.base.BaseTextView

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

class HistoryOrderTimeTextView(context: Context, attrs: AttributeSet?) : BaseTextView(context, attrs) {
    /**
     * -1 means not yet captured; the first onMeasure stores the starting paint size as the ceiling
     * for later resizing.
     */
    private var defaultTextSize = -1f
    private val textBounds = Rect()
    /**
     * Gap between the font ascent and the glyph top; onDraw shifts up by it so the glyphs start
     * near the top edge.
     */
    private var baselineOffset = 0f

    init {
        includeFontPadding = false
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(0f, -baselineOffset)
        // x at width / 2 pairs with the CENTER alignment set in onMeasure; y = |ascent| places the
        // baseline as if the ascent began at the top.
        canvas.drawText(text.toString(), width / 2f, abs(paint.fontMetrics.ascent), paint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (defaultTextSize == -1f) defaultTextSize = paint.textSize

        // Color and alignment are set on the paint here because onDraw draws through the paint
        // directly.
        paint.color = textColors.defaultColor
        paint.textAlign = Paint.Align.CENTER

        var measuredHeightText = HEIGHT_CORRECTION_COEFFICIENT
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        // For example, glyph bounds 50 px tall give an exact height of 53 px.
        measuredHeightText *= textBounds.height()
        var newHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeightText.roundToInt(), MeasureSpec.EXACTLY)

        baselineOffset = abs(paint.fontMetrics.ascent) - textBounds.height()

        val width = MeasureSpec.getSize(widthMeasureSpec)
        var textWidth = textBounds.width()
        // With empty text only the height is forced, and the incoming width spec is kept.
        if (textWidth <= 0) {
            super.onMeasure(widthMeasureSpec, newHeightSpec)
            return
        }

        // Shrink the text to the available width, never above the initial text size
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && (textWidth > width || paint.textSize < defaultTextSize)) {
            paint.textSize = min(width.toFloat() / textWidth * paint.textSize, defaultTextSize)

            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
            measuredHeightText = HEIGHT_CORRECTION_COEFFICIENT
            measuredHeightText *= textBounds.height()
            newHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeightText.roundToInt(), MeasureSpec.EXACTLY)

            baselineOffset = abs(paint.fontMetrics.ascent) - textBounds.height()
            // After scaling, the text is taken to fill the available width.
            textWidth = width
        }

        // The width is capped 6% above the text width, so 200 px gives at most 212 px.
        val widthSpec = MeasureSpec.makeMeasureSpec(
            (textWidth * WIDTH_CORRECTION_COEFFICIENT).roundToInt(),
            MeasureSpec.AT_MOST
        )
        super.onMeasure(widthSpec, newHeightSpec)
    }

    companion object {
        private const val HEIGHT_CORRECTION_COEFFICIENT = 1.06
        private const val WIDTH_CORRECTION_COEFFICIENT = 1.06
    }
}
