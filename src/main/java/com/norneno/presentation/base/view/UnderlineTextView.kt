/*
 * Text view that underlines everything it shows. It overrides the two-argument setText, which the
 * other TextView setText forms call.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseTextView

class UnderlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Null becomes empty text, so the span below covers zero characters.
        val str = SpannableString(text ?: "")
        str.setSpan(UnderlineSpan(), 0, str.length, 0)
        super.setText(str, type)
    }
}
