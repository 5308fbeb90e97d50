/*
 * Shows the chat: it loads the whole chat when the view is created, and after a send it shows the
 * chat the server answers with. Every successful answer goes through showMessages. That method
 * stores the list and hands it to the adapter. When the regional setting allows, it also posts a
 * status poll on the view every five seconds; the poll stops once no client message is unread.
 */
package chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.chat.Message
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.GetChatResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import page.PageFragment
import requests.BaseRequest
import requests.ChatRequest
import requests.MessageStatusesRequest
import requests.SendMessageRequest
import settings.AppSettings

/**
 * Чат с рестораном (MenuTypeItem.CHAT): сообщения по дням, новые внизу; отправка сообщения; пока экран открыт,
 * статусы отправленных сообщений обновляются, если это включено в настройках чата.
 */
class ChatFragment : PageFragment() {

    private val adapter = ChatAdapter()
    /**
     * The poll reads ids from these same objects and marks them, then passes them to the adapter
     * again.
     */
    private var messages: List<Message?> = emptyList()
    /**
     * Kept as one instance so removeCallbacks can cancel the pending poll.
     */
    private val statusesUpdate = Runnable { updateStatuses() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppSettings.getRegionalSettings()?.chat?.name?.let { view.findViewById<FSToolbar>(R.id.chat_toolbar).setTitle(it) }
        view.findViewById<RecyclerView>(R.id.chat_recycler).apply {
            // Keeps a short chat at the bottom, next to the input.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = this@ChatFragment.adapter
        }
        view.findViewById<View>(R.id.chat_send).setOnClickListener { send() }
        reload()
    }

    override fun onDestroyView() {
        view?.removeCallbacks(statusesUpdate)
        super.onDestroyView()
    }

    fun reload() {
        execute(ChatRequest(), false, ::showMessages)
    }

    private fun send() {
        val input = view?.findViewById<EditText>(R.id.chat_input) ?: return
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        // Only trimmed, non-blank text is sent; the input is cleared in the success handler, and
        // the answer is shown like a reload.
        execute(SendMessageRequest(text), false) { response ->
            input.text = null
            showMessages(response)
        }
    }

    private fun showMessages(response: GetChatResponse) {
        messages = response.data.orEmpty()
        showList()
        // Drops any waiting run, so a reload or send during polling leaves a single poll chain.
        view?.removeCallbacks(statusesUpdate)
        if (AppSettings.getRegionalSettings()?.chat?.updateMessageStatuses == true) {
            view?.postDelayed(statusesUpdate, STATUSES_INTERVAL)
        }
    }

    private fun showList() {
        adapter.setMessages(messages)
        view?.findViewById<RecyclerView>(R.id.chat_recycler)?.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * Спрашивает, прочитаны ли отправленные сообщения, пока есть непрочитанные.
     */
    private fun updateStatuses() {
        // With no unread ids the poll ends until the next load starts it.
        val ids = ChatMessages.unreadIds(messages)
        if (ids.isEmpty()) return
        // The next run is posted after every answer, whether or not a status changed; the setting
        // is not checked again here.
        execute(MessageStatusesRequest(ids), true) { response ->
            if (ChatMessages.applyStatuses(messages, response.getStatuses())) showList()
            view?.postDelayed(statusesUpdate, STATUSES_INTERVAL)
        }
    }

    private fun <T : BaseResponse<*>> execute(request: BaseRequest<T>, quiet: Boolean, onSuccess: (T) -> Unit) {
        val activity = activity as? BaseActivity ?: return
        val callback = RequestCallback<T>()
        callback.setQuiet(quiet)
        // Without a BaseActivity host nothing is sent; answers that arrive after the view is
        // destroyed are dropped, so handlers never touch a missing view.
        callback.onSuccess { response -> if (view != null) onSuccess(response) }
        activity.requestExecutor().execute(request, callback)
    }

    companion object {
        private const val STATUSES_INTERVAL = 5000L
    }
}
