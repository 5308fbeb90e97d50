/*
 * Shows a single date label in the chat. The constructor inflates its layout into itself, and
 * setDate writes the text, tints the label's background with the accent bubble colour and applies
 * the theme's main text colour, falling back to black when the attribute is missing.
 */
package com.norneno.presentation.feature.chat.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView
import com.google.android.material.color.MaterialColors
import theme.AccentColorProvider
import extensions.bindView as view

class DateChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val chatDate: BaseTextView by view(R.id.chat_date_text)

    init {
        View.inflate(context, R.layout.custom_chat_date, this)
    }

    fun setDate(date: String) {
        chatDate.text = date
        val background = chatDate.background
        background.setTint(AccentColorProvider.getBubbleColor(context))
        chatDate.setTextColor(MaterialColors.getColor(context, R.attr.colorMainText, Color.BLACK))
    }
}
