/*
 * Shows one order action in history details: the action's date, the status text resolved through
 * OrderStatusHelper, and an icon chosen by the caller, spread over two IconDateTextView children.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.OrderAction
import com.norneno.presentation.base.view.IconDateTextView
import b2.OrderStatusHelper
import datetime.DateFormatter
import extensions.bindView as lazyFind
import java.text.SimpleDateFormat
import java.util.Locale
import m1.AppModeHolder

class HistoryActionsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateTextView: IconDateTextView by lazyFind(R.id.history_details_action_date)
    private val actionTextView: IconDateTextView by lazyFind(R.id.history_details_action)
    private val dateFormat: SimpleDateFormat = DateFormatter(AppModeHolder.dateTimeDetailsFormat(), Locale.getDefault())

    /**
     * Call only after the layout holding both ids is inflated, because the view fields are looked
     * up lazily on first use here. The date goes on one child, while the status text and iconRes
     * both go on the action child.
     */
    fun bindAction(action: OrderAction, @DrawableRes iconRes: Int) {
        dateTextView.setDate(action.date)
        actionTextView.setText(OrderStatusHelper.getStatusText(action.status))
        actionTextView.setIcon(iconRes)
    }
}
