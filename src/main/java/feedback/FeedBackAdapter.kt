/*
 * Shows feedback entries beneath one send-feedback form, which always sits at position 0. The
 * form's view is kept in sendItemView when it is created, so showResponse, resetSendFeedback and
 * showImage can update it; until then they do nothing. The listeners and filter are plain
 * properties read at bind time, and the attached RecyclerView is handed to the form.
 */
package feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import feedback.FeedBackFilter
import java.io.File
import adapter.FeedBackListData

class FeedBackAdapter : FeedBackListData<FeedBack, RecyclerView.ViewHolder>() {

    var sendItemView: SendFeedbackItemView? = null
        private set
    var onAgreeListener: ((Boolean) -> Unit)? = null
    var onSendListener: ((message: String, type: FeedBackType?, image: File?, contact: String?) -> Unit)? =
        null
    var filter: FeedBackFilter? = null
    var onVoteListener: ((feedBackId: String, vote: Boolean) -> Unit)? = null
    private var recyclerView: RecyclerView? = null

    /**
     * One extra slot holds the form: 3 items give a count of 4, and an empty list still gives 1.
     */
    override fun getCount(): Int = items.size + 1

    override fun getViewType(position: Int): Int {
        return if (position == 0) 1 else 2
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position is shifted by one to skip the form, so position 1 binds items[0].
        when (holder) {
            is SendFeedbackHolder -> holder.bindSendItem()
            is FeedBackHolder -> holder.bindItem(items[position - 1])
        }
    }

    override fun createHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val sendFeedbackItem = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_send_feedback, parent, false)
            // The layout root must be a SendFeedbackItemView or the cast throws; a later inflation
            // of the header replaces the kept reference.
            sendItemView = sendFeedbackItem as SendFeedbackItemView
            SendFeedbackHolder(sendFeedbackItem)
        } else LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_feedback, parent, false)
            .let { FeedBackHolder(it) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Held only while attached, so bindSendItem can pass it to the form; it is cleared on
        // detach.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun showResponse(result: OrderFeedBackResponse) {
        sendItemView?.setOrderFeedbacks(result)
    }

    fun resetSendFeedback() {
        sendItemView?.reset()
    }

    fun showImage(imageFile: File?) {
        sendItemView?.setImageFile(imageFile)
    }

    fun removeFeedBack(feedbackId: String) {
        // If the id occurs more than once, only the last match is removed; an unknown id leaves
        // the list unchanged.
        val i = items.indexOfLast { it.id == feedbackId }
        if (i >= 0) {
            items.removeAt(i)
            notifyDataSetChanged()
        }
    }

    inner class SendFeedbackHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sendItemView = view as SendFeedbackItemView
        fun bindSendItem() {
            // The current listener values are passed, so listeners set later reach the form only
            // when it is bound again.
            sendItemView.setListeners(onAgreeListener, onSendListener, recyclerView)
        }
    }

    inner class FeedBackHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val feedBackItemView = view as FeedBackItemView
        fun bindItem(item: FeedBack) {
            feedBackItemView.bind(item, filter, onVoteListener)
        }
    }
}
