/*
 * Lists reviews page by page through a FeedBackAdapter and lets the client send a new review about
 * one of their orders. The view asks for first and following pages through listeners, and load
 * turns each request into a FeedbackRequest. All requests go through execute, which runs the
 * "always" step before the success handler, or alone on error, and only while the view exists. A
 * feedback id passed in the activity intent switches the list to the client's own reviews, and the
 * first page then scrolls to that review once.
 */
package reviews

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.BaseResponse
import com.norneno.presentation.feature.feedback.view.SendFeedbackView
import extensions.showDialog
import feedback.FeedBackAdapter
import feedback.FeedBackFilter
import java.io.File
import o2.negativeButton
import o2.positiveButton
import page.PageFragment
import requests.BaseRequest
import requests.FeedbackRequest
import requests.OrderFeedbackRequest
import requests.SendFeedbackRequest
import store.ReviewHideStore

/**
 * Отзывы (MenuTypeItem.REVIEWS): все опубликованные или свои, страницами, с ответами ресторана и фото; новый отзыв
 * о заказе клиента (оценка, текст, фото из галереи); скрытие отзыва. Открытый из уведомления об отзыве
 * (EXTRA_FEEDBACK_ID в intent активности) экран показывает свои отзывы и прокручивает к этому.
 */
class ReviewsFragment : PageFragment() {

    /**
     * Created with the fragment, not the view, so its filter and items persist when the view is
     * recreated.
     */
    private val adapter = FeedBackAdapter()
    private val feedbackView get() = view as? SendFeedbackView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reviews, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feedbackView = view as SendFeedbackView
        // The review from a notification is one of the client's own, so the list must start on
        // that filter.
        if (activity?.intent?.hasExtra(EXTRA_FEEDBACK_ID) == true) adapter.filter = FeedBackFilter.FEEDBACK_USER
        feedbackView.setAdapter(adapter)
        // A first page never has a lastId, so its result replaces the list and may trigger the
        // scroll.
        feedbackView.setRequestFirstItemsListener { filter, count, isLoading, _, _ -> load(filter, count, null, isLoading) }
        feedbackView.setRequestMoreItemsListener { filter, count, lastId -> load(filter, count, lastId, false) }
        feedbackView.setSendFeedBackListener(::send)
        // With an image attached the button removes it; without one it opens the gallery.
        feedbackView.setImageSendClickListener { hasImage -> if (hasImage) feedbackView.attachImage(null) else pickImage() }
        // The vote callback is used as a request to hide the review; its second argument is
        // ignored.
        adapter.onVoteListener = { id, _ -> askHide(id) }
        feedbackView.updateItems(isLoading = true)
        // заказы показывает карточка нового отзыва, первая строка списка: она есть после разметки
        view.doOnLayout { loadOrders() }
    }

    override fun onDestroyView() {
        feedbackView?.clear()
        super.onDestroyView()
    }

    private fun load(filter: FeedBackFilter, count: Int, lastId: String?, isLoading: Boolean) {
        if (isLoading) feedbackView?.showLoading()
        // Not quiet, so errors reach the user; both loading indicators are hidden on error and
        // before any result is shown.
        execute(FeedbackRequest(filter.feedbackFor, count, lastId), false, {
            feedbackView?.hideLoading()
            feedbackView?.hideProgress()
        }) { response ->
            if (lastId != null) {
                feedbackView?.showFeedBackDetails(response)
            } else {
                feedbackView?.showFeedBackList(response)
                scrollToFeedback()
            }
        }
    }

    private fun loadOrders() {
        adapter.sendItemView?.showProgress()
        // Quiet: failing to load orders shows no message and only stops the card's progress.
        execute(OrderFeedbackRequest(), true, { adapter.sendItemView?.hideProgress() }) { feedbackView?.showOrderFeedback(it) }
    }

    private fun send(text: String, type: FeedBackType?, image: File?, orderId: String?) {
        execute(SendFeedbackRequest(text, type, image, orderId), false) { response ->
            if (!response.isSuccess) return@execute
            adapter.resetSendFeedback()
            requireContext().showDialog(R.string.feedback_sent) { positiveButton { } }
            // The orders are reloaded after sending, because the order just reviewed may no longer
            // be offered.
            loadOrders()
            feedbackView?.updateItems(isLoading = false)
        }
    }

    /**
     * Отзыв из уведомления: он среди своих, к нему прокручивается первая страница.
     */
    private fun scrollToFeedback() {
        val intent = activity?.intent ?: return
        val id = intent.getStringExtra(EXTRA_FEEDBACK_ID) ?: return
        // The extra is removed so later first-page loads do not scroll again.
        intent.removeExtra(EXTRA_FEEDBACK_ID)
        val position = adapter.items().indexOfFirst { it.id == id }
        // Row 0 of the list is the new-review card, so the adapter index is shifted by one: a
        // review at index 2 is row 3. An unknown id gives -1, and nothing scrolls.
        if (position >= 0) feedbackView?.scrollToItem(position + 1)
    }

    private fun askHide(feedbackId: String) {
        requireContext().showDialog(R.string.feedback_hide) {
            positiveButton {
                // The id is saved in preferences, so the review stays hidden after a restart, and
                // it is also removed from the current list at once.
                ReviewHideStore.hide(feedbackId)
                adapter.removeFeedBack(feedbackId)
            }
            negativeButton { }
        }
    }

    @Suppress("DEPRECATION")
    private fun pickImage() {
        // The picked image comes back in onActivityResult under PICK_IMAGE.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick, or a result without a URI are ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        val context = context ?: return
        // The millisecond timestamp gives each copy in the cache directory its own name.
        val file = File(context.cacheDir, "feedback_${System.currentTimeMillis()}.jpg")
        // If the resolver gives no stream, nothing is attached.
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        feedbackView?.attachImage(file)
    }

    private fun <T : BaseResponse<*>> execute(
        request: BaseRequest<T>,
        quiet: Boolean,
        always: () -> Unit = {},
        onSuccess: (T) -> Unit
    ) {
        // Without a BaseActivity the request is not sent and no handler runs.
        val executor = (activity as? BaseActivity)?.requestExecutor() ?: return
        val callback = RequestCallback<T>()
        callback.setQuiet(quiet)
        // On error only the "always" step runs, and only while the view exists.
        callback.onError { if (view != null) always() }
        callback.onSuccess { response ->
            if (view == null) return@onSuccess
            always()
            onSuccess(response)
        }
        executor.execute(request, callback)
    }

    companion object {
        const val EXTRA_FEEDBACK_ID = "EXTRA_FEEDBACK_ID"
        /**
         * Request code that marks the gallery result in onActivityResult.
         */
        private const val PICK_IMAGE = 14
    }
}
