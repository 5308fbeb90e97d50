/*
 * Applies a TextAppearance style through TextViewCompat, which handles setTextAppearance
 * differences between API levels.
 */
package utils

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/**
 * Применяет к тексту стиль TextAppearance.
 */
fun TextView.setTextStyle(@StyleRes style: Int) {
    TextViewCompat.setTextAppearance(this, style)
}
