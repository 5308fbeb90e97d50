/*
 * A horizontal row showing a chat message's time and, for client messages only, a delivery status
 * icon. bind accepts null, which clears the time and hides the icon.
 */
package b4

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.SaratovOsaka24.R
import com.google.android.material.color.MaterialColors
import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.chat.MessageStatus
import m1.AppModeHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Время сообщения чата и, у сообщения клиента, его статус: доставлено или прочитано.
 */
class TimeStatusView(context: Context) : LinearLayout(context) {

    private val timeView = TextView(context)
    private val statusView = ImageView(context)
    /**
     * The time is shown as hours and minutes in the time zone taken from AppModeHolder when the
     * view is created.
     */
    private val format = SimpleDateFormat("HH:mm", Locale.getDefault()).apply { timeZone = AppModeHolder.getTimeZone() }

    init {
        gravity = Gravity.CENTER_VERTICAL
        timeView.textSize = 12f
        addView(timeView)
        val size = resources.getDimensionPixelSize(R.dimen.chat_status_size)
        addView(statusView, LayoutParams(size, size))
    }

    fun bind(message: Message?) {
        val isClient = message?.from == ChatUser.CLIENT
        // Client and operator messages use different text colours, and the icon is tinted to match
        // the time.
        val color = MaterialColors.getColor(this, if (isClient) R.attr.colorMainText else R.attr.colorButtonText)
        timeView.text = message?.date?.let { format.format(it) }
        timeView.setTextColor(color)
        // Operator messages never show a status, even when the message carries one.
        val status = message?.status?.takeIf { isClient }
        statusView.visibility = if (status == null) GONE else VISIBLE
        // Any status other than READED shows the delivered icon.
        val read = status == MessageStatus.READED
        statusView.setImageResource(if (read) R.drawable.ic_chat_read else R.drawable.ic_chat_delivered)
        statusView.contentDescription = context.getString(if (read) R.string.chat_status_read else R.string.chat_status_delivered)
        statusView.setColorFilter(color)
    }
}
