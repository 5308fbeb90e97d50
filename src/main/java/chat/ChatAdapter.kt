/*
 * Feeds the chat list. ChatMessages groups the messages, using the app time zone, into one flat
 * list where date labels are strings and messages are Message objects, and each kind gets its own
 * row type. Client messages are aligned to the end and indented from the start, and operator
 * messages the reverse.
 */
package chat

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.presentation.feature.chat.view.DateChatView
import com.norneno.presentation.feature.chat.view.MessageView
import m1.AppModeHolder

/**
 * Лента чата: даты и сообщения; сообщения клиента справа, оператора слева.
 */
class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is a mixed list: String entries are date headers and Message entries are message rows.
     */
    private var items: List<Any> = emptyList()

    fun setMessages(messages: List<Message?>) {
        items = ChatMessages.group(messages, AppModeHolder.getTimeZone())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Anything that is not a Message gets the date row type, matching the String branch in
     * binding.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is Message -> if (item.from == ChatUser.CLIENT) CLIENT else OPERATOR
        else -> DATE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = if (viewType == DATE) DateChatView(context) else MessageView(context).apply {
            val indent = resources.getDimensionPixelSize(R.dimen.chat_message_indent)
            gravity = if (viewType == CLIENT) Gravity.END else Gravity.START
            // The indent is padding on the side opposite the message, so a message never spans the
            // full width.
            if (viewType == CLIENT) setPadding(indent, 0, 0, 0) else setPadding(0, 0, indent, 0)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Message -> (holder.itemView as MessageView).bind(item)
            is String -> (holder.itemView as DateChatView).setDate(item)
        }
    }

    companion object {
        private const val DATE = 0
        private const val CLIENT = 1
        private const val OPERATOR = 2
    }
}
