/*
 * Shows one notification on a shadowed card as a title, a message and a date. If the notification
 * has no title, the message moves into the title slot in the regular style and the separate
 * message line is hidden. Otherwise the title is drawn semibold and the message appears below it.
 */
package com.norneno.presentation.feature.notification.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.Notification
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import extensions.hide as gone
import extensions.bindView as lazyView
import extensions.show as visible

class NotificationItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

  private val titleView by lazyView<IconDateTextView>(R.id.item_notification_title)
  private val messageView by lazyView<IconDateTextView>(R.id.item_notification_text)
  private val dateView by lazyView<IconDateTextView>(R.id.item_notification_date)

  fun bind(notification: Notification) {
    // Both a null and an empty title take this branch.
    if (notification.title.isNullOrEmpty()) {
      titleView.setTextStyle(R.style.MainTextView)
      titleView.setText(notification.message)
      messageView.gone()
    } else {
      titleView.setTextStyle(R.style.MainTextViewSemiBold)
      titleView.setText(notification.title)
      // bind can run again on the same view after an untitled notification hid this line, so it is
      // shown again explicitly.
      messageView.visible()
      messageView.setText(notification.message)
    }
    dateView.setDate(notification.date)
  }
}
