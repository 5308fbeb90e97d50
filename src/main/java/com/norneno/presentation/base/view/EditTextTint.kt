/*
 * Recolours an EditText: the builder fixes the colour, and tint sets the cursor colour and tints
 * the background drawable.
 */
package com.norneno.presentation.base.view

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Цвет курсора и подчёркивания поля ввода.
 */
class EditTextTint private constructor(private val editText: EditText, private val color: Int) {

    class Builder(private val editText: EditText) {
        /**
         * Stays 0 when withColor is not called.
         */
        private var color = 0

        fun withColor(color: Int) = apply { this.color = color }

        fun build() = EditTextTint(editText, color)
    }

    fun tint() {
        setCursorColor(editText, color)
        // mutate keeps the tint off other views that share the drawable.
        editText.background?.let { DrawableCompat.setTint(it.mutate(), color) }
    }

    companion object {
        fun setCursorColor(editText: EditText, color: Int) {
            // Below Android 10 the cursor keeps its default drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.textCursorDrawable = GradientDrawable().apply {
                    setColor(color)
                    setSize(editText.resources.displayMetrics.density.toInt() * 2, 0)
                }
            }
        }
    }
}
