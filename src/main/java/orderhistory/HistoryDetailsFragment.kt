/*
 * Shows one order taken from the fragment arguments and wires up the actions of the details view.
 * Repeat puts matching dishes back into the basket. Cancel sends a request after the user
 * confirms. Pay and a successful cancel both leave this screen, then reach the
 * OrderHistoryFragment in the main container. Feedback stores the order in FeedbackStorage before
 * it opens reviews. The screen must be built through create.
 */
package orderhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseActivity
import cache.BranchCache
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.history.view.HistoryDetailsViewImpl
import com.norneno.presentation.feature.main.activity.MainActivity
import extensions.getRouter
import extensions.showDialog
import l4.FeedbackStorage
import o2.negativeButton
import o2.positiveButton
import orders.OrderStatusNotifier
import page.PageFragment
import requests.CancelOrderRequest

/**
 * Подробности заказа поверх истории: повторить заказ, отменить его, оплатить, написать отзыв.
 */
class HistoryDetailsFragment : PageFragment() {

    /**
     * Read from the arguments on each access; without the order that create puts there, the cast
     * throws.
     */
    private val order: Order get() = requireArguments().getSerializable(ARG_ORDER) as Order

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_history_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FSToolbar>(R.id.history_details_toolbar).setTitle(getString(R.string.history_details_title, order.number.orEmpty()))
        val details = view.findViewById<HistoryDetailsViewImpl>(R.id.history_details_view)
        details.showOrder(order)
        details.setRepeatClick { repeat() }
        // The cancel request runs only after the user confirms in the dialog, and the negative
        // button does nothing.
        details.setCancelClick { view.context.showDialog(R.string.history_details_cancel_confirm) { positiveButton(R.string.history_details_cancel) { cancel(details) }; negativeButton {} } }
        details.setPayClick { payFromHistory() }
        details.setWriteFeedback {
            // The order is stored in FeedbackStorage before the reviews screen is opened.
            FeedbackStorage.setPendingFeedback(OrderFeedback(order.id.orEmpty(), order.number.orEmpty(), order.date))
            (activity as? MainActivity)?.openScreen(MenuTypeItem.REVIEWS)
        }
    }

    /**
     * Блюда заказа, которые есть в меню филиала, снова в корзине (с модификаторами); подарки по акциям - нет.
     */
    private fun repeat() {
        val activity = activity as? MainActivity ?: return
        val foods = BranchCache.getBranchData()?.getItems().orEmpty()
        // Gift lines, which carry offers, are skipped, and so are lines whose parameter id is not
        // in the branch menu.
        for (item in order.cartOrder.items.filter { it.offers.isNullOrEmpty() }) {
            val food = foods.firstOrNull { food -> food.parameters.orEmpty().any { it.parameterId == item.id } } ?: continue
            val parameter = food.parameters.orEmpty().first { it.parameterId == item.id }.clone()
            // A modifier id counts once per occurrence: for example, ids [5, 5, 7] give 5 to 2 and
            // 7 to 1, and unchosen modifiers are set to 0.
            val chosen = item.modifiers.orEmpty().groupingBy { it.id }.eachCount()
            parameter.categoryModifiers?.flatMap { it.modifiers.orEmpty() }?.forEach { it.setItemCount(chosen[it.id] ?: 0) }
            activity.basket.add(food, parameter, item.count)
        }
        activity.openScreen(MenuTypeItem.BASKET)
    }

    /**
     * Оплату ведёт история под подробностями: результат страницы оплаты MainActivity передаёт ей.
     */
    private fun payFromHistory() {
        // Taken before exit, because after leaving this screen the fragment may no longer be
        // attached.
        val fragments = parentFragmentManager
        getRouter().exit()
        (fragments.findFragmentById(R.id.main_fragment_container) as? OrderHistoryFragment)?.pay(order.id ?: return)
    }

    private fun cancel(details: HistoryDetailsViewImpl) {
        val executor = (activity as? BaseActivity)?.requestExecutor() ?: return
        details.showLoading()
        // Captured now because the callback can run after detach, when parentFragmentManager would
        // throw.
        val fragments = parentFragmentManager
        val callback = RequestCallback<CancelOrderResponse>()
        callback.onSuccess {
            if (!it.isSuccess) return@onSuccess details.hideLoading()
            OrderStatusNotifier.onStatusChanged()
            // isAdded guards exit for a late response; the history list is still reloaded.
            if (isAdded) getRouter().exit()
            (fragments.findFragmentById(R.id.main_fragment_container) as? OrderHistoryFragment)?.reload(true)
        }
        callback.onError { details.hideLoading() }
        executor.execute(CancelOrderRequest(order.id.orEmpty()), callback)
    }

    companion object {
        private const val ARG_ORDER = "order"

        fun create(order: Order) = HistoryDetailsFragment().apply { arguments = Bundle().apply { putSerializable(ARG_ORDER, order) } }
    }
}
