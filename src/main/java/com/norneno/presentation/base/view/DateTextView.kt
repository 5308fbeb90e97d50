/*
 * Text view for dates. setDate replaces the text with the date formatted by
 * DateFormats.DateFormatter on each call.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import dates.DateFormats
import com.norneno.presentation.base.view.base.BaseTextView
import java.util.Date

class DateTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {

  fun setDate(date: Date) {
    text = DateFormats.DateFormatter.format(date)
  }
}
