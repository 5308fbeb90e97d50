/*
 * Declares the contract of a feedback screen. The controlling code registers lambdas through the
 * set...Listener methods, and the view uses them to report image sends, first-page and next-page
 * requests, and feedback submissions. Results and state flow back into the view through the show,
 * attach, update, scroll and loading methods. It extends the progress view contract and redeclares
 * hideProgress.
 */
package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import feedback.FeedBackAdapter
import feedback.FeedBackFilter
import java.io.File
import progress.ProgressViewContract as ProgressView

interface SendFeedbackView : ProgressView {

    fun setImageSendClickListener(imageSendFeedBackClickListener: (Boolean) -> Unit)
    fun setRequestFirstItemsListener(requestFirstItems: (FeedBackFilter, Int, Boolean, Boolean, Boolean) -> Unit)
    fun setRequestMoreItemsListener(requestMoreItems: (FeedBackFilter, Int, String) -> Unit)
    /**
     * The type, file and last string are nullable, so a registered listener must handle a send
     * that lacks any of them.
     */
    fun setSendFeedBackListener(sendFeedBackListener: (String, FeedBackType?, File?, String?) -> Unit)
    fun attachImage(imageFile: File?)
    fun clear()
    fun showOrderFeedback(result: OrderFeedBackResponse)
    fun updateItems(isLoading: Boolean, loadFromCache: Boolean = true, clearCache: Boolean = false)
    fun scrollToItem(position: Int)
    fun showFeedBackList(result: FeedBackResponse?)
    fun setAdapter(feedBackAdapter: FeedBackAdapter?)
    fun showFeedBackDetails(result: FeedBackResponse?)
    fun hasMoreItems(): Boolean
    override fun hideProgress()
    fun showLoading()
    fun hideLoading()

}
