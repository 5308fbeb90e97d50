package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import feedback.FeedBackAdapter
import f4.FeedBackFilter
import java.io.File
import r2.ProgressView

interface SendFeedbackView : ProgressView {

    fun setImageSendClickListener(imageSendFeedBackClickListener: (Boolean) -> Unit)
    fun setRequestFirstItemsCallback(requestFirstItems: (FeedBackFilter, Int, Boolean, Boolean, Boolean) -> Unit)
    fun setRequestMoreItemsCallback(requestMoreItems: (FeedBackFilter, Int, String) -> Unit)
    fun setSendFeedBackCallback(sendFeedBackListener: (String, FeedBackType, File?, String?) -> Unit)
    fun attachImage(imageFile: File)
    fun clear()
    fun showOrderFeedback(result: OrderFeedBackResponse)
    fun updateItems(showProgress: Boolean, loadCache: Boolean = true, clearCache: Boolean = false)
    fun scrollToItem(position: Int)
    fun showFeedBackList(result: FeedBackResponse)
    fun setAdapter(adapter: FeedBackAdapter)
    fun showFeedBackDetails(result: FeedBackResponse)
    fun hasMoreItems(): Boolean
    fun hideProgress()

}
