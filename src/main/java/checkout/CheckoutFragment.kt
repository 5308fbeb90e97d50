/*
 * Runs order checkout on a ProcessOrderView: it fills in the order price and, in delivery mode,
 * the saved address, and opens the address, pickup and phone format pickers. Picker screens come
 * back through returnTo, which sets a fragment result and pops back to this screen. This screen's
 * listener then either refreshes the form or, after a pickup change, reloads the branch. An order
 * is sent with SendOrderRequest, and on success the basket is cleared. For online payment a web
 * page then handles the payment, and its outcome is reported in the final dialog. Pressing back
 * while that page is shown counts as a failed payment.
 */
package checkout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.feature.flags.view.FlagListView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import extensions.getRouter
import extensions.showDialog
import logic.BasketCalculator
import m1.AppModeHolder
import m1.SessionHolder
import navigation.BackPressHandler
import o2.positiveButton
import orderdata.Order
import page.PageFragment
import q2.Screens
import requests.BranchRequest
import requests.SendOrderRequest

/**
 * Оформление заказа (из корзины): ProcessOrderView с полями настроек филиала, адрес доставки или заведение, время и
 * оплата. Принятый сервером заказ очищает корзину; онлайн-оплата проходит на странице платёжного сервиса.
 */
class CheckoutFragment : PageFragment(), ProcessOrderView.OrderListener, BackPressHandler {

    /**
     * Each of these is looked up from the current view on every access, so each is null once the
     * view is gone.
     */
    private val mainActivity get() = activity as? MainActivity
    private val orderView get() = view?.findViewById<ProcessOrderView>(R.id.checkout_order_view)
    private val webView get() = view?.findViewById<NorneNoWebView>(R.id.checkout_web_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_checkout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orderView = orderView ?: return
        orderView.listener = this
        orderView.selectUserAddressListener = { getRouter().navigate(Screens.userAddressesScreen(), false) }
        orderView.selectPickupAddressListener = { getRouter().navigate(Screens.pickupAddressesScreen(), false) }
        orderView.flagListListener = { showFlagList(it) }
        // The listener is bound to the view lifecycle, so results are delivered only while the
        // view is at least started.
        parentFragmentManager.setFragmentResultListener(KEY, viewLifecycleOwner) { _, result ->
            if (result.getBoolean(BRANCH_CHANGED)) reloadBranch() else refresh()
        }
        refresh()
    }

    /**
     * Поля по настройкам филиала и цене заказа, затем выбранный адрес доставки.
     */
    private fun refresh() {
        val basket = mainActivity?.basket ?: return
        // The price passed in includes the bonus balance.
        orderView?.applyOrderPrice(BasketCalculator.calculateTotal(basket, basket.bonusBalance))
        // Address fields are filled only in delivery mode; pickup orders get no address from the
        // saved user.
        if (AppModeHolder.isDelivery()) orderView?.fillAddressFields(SessionHolder.getUser().address)
    }

    /**
     * Другое заведение самовывоза: его настройки и каталог, затем форма заново.
     */
    private fun reloadBranch() {
        val activity = mainActivity ?: return
        orderView?.showProgress()
        val callback = RequestCallback<BranchDataResponse>()
        callback.onSuccess {
            orderView?.hideProgress()
            // Activity data is refreshed from the new branch settings before the form reads them
            // again.
            activity.refreshAfterSettings()
            refresh()
        }
        callback.onError { orderView?.hideProgress() }
        activity.requestExecutor().execute(BranchRequest(), callback)
    }

    private fun showFlagList(modelName: TextDataModelName) {
        val activity = mainActivity ?: return
        val flagList = layoutInflater.inflate(R.layout.custom_flag_list, null) as FlagListView
        // The flag list is shown in a bottom dialog, and picking a format hides that dialog.
        val dialog = BottomDialog.showIn(flagList, activity.supportFragmentManager, activity, false, null)
        flagList.selectListener = { phoneFormatId ->
            dialog.hide()
            val orderView = orderView
            if (orderView != null) {
                // Any model other than the recipient number sets the sender's format.
                if (modelName == TextDataModelName.RECIPIENT_PHONE_NUMBER) orderView.recipientPhoneFormatId = phoneFormatId
                else orderView.senderPhoneFormatId = phoneFormatId
                // Only the field registered for this model is redrawn; if there is no entry,
                // nothing happens.
                orderView.refreshPhoneNumberFields[modelName]?.invoke()
            }
        }
    }

    /**
     * Заказ уходит на сервер; при онлайн-оплате ответ ведёт на страницу оплаты.
     */
    override fun onOrderReady(order: Order, payment: Payment) {
        if (payment.isOnlinePay()) {
            send(order, SendWebOrderResponse::class.java) { response ->
                val url = response.get3DS()?.url?.urlAction
                val urlBack = payment.urlBack
                // When the server already completed the order, or there is no payment URL or
                // return URL, no page is shown. Paid is then isCompleted, so true gives the paid
                // message and false the not-paid message.
                if (response.isCompleted || url == null || urlBack == null) done(response.orderId, response.messageSettings, response.isCompleted)
                else pay(url, urlBack, response)
            }
        } else {
            // Without online payment, paid is null, so the message may come from the server
            // settings.
            send(order, SendOrderResponse::class.java) { done(it.number.toString(), it.messageSettings, null) }
        }
    }

    private fun <R : BaseResponse<*>> send(order: Order, type: Class<R>, accepted: (R) -> Unit) {
        val activity = mainActivity ?: return
        orderView?.showProgress()
        val callback = RequestCallback<R>()
        callback.onError { orderView?.hideProgress() }
        callback.onSuccess {
            orderView?.hideProgress()
            // The basket is cleared as soon as the server accepts the order, before any online
            // payment starts.
            activity.basket.clear()
            accepted(it)
        }
        activity.requestExecutor().execute(SendOrderRequest(order, type), callback)
    }

    private fun pay(url: String, urlBack: UrlBack, response: SendWebOrderResponse) {
        val webView = webView ?: return
        // The payment page is shown over the form until paid hides it again.
        webView.visibility = View.VISIBLE
        webView.loadPayment(url, urlBack, object : NorneNoWebView.PaymentListener {
            override fun onSuccess() = paid(true)

            override fun onFailure() = paid(false)

            override fun onStart() {}

            override fun onProgress(progress: Int) {}

            override fun onExternalIntent(intent: Intent) {
                // Intents handed off by the page are started as activities from this fragment.
                startActivity(intent)
            }

            private fun paid(success: Boolean) {
                webView.visibility = View.GONE
                done(response.orderId, response.messageSettings, success)
            }
        })
    }

    /**
     * Сообщение о заказе (текст настроек сервера или свой), затем меню. paid: null - без онлайн-оплаты.
     */
    private fun done(number: String, settings: MessageSettings?, paid: Boolean?) {
        val activity = mainActivity ?: return
        val message = when (paid) {
            // The server's custom text comes first; otherwise the default sent message with the
            // order number is used.
            null -> settings?.customTexts?.work ?: getString(R.string.checkout_order_sent, number)
            true -> getString(R.string.checkout_order_paid, number)
            false -> getString(R.string.checkout_order_not_paid, number)
        }
        activity.showDialog(message) { positiveButton { } }
        // Every outcome ends on the menu screen after the dialog is shown.
        activity.openScreen(MenuTypeItem.MENU)
    }

    /**
     * Назад со страницы оплаты - отказ от оплаты.
     */
    override fun handleBackPressed(): Boolean {
        val webView = webView ?: return false
        // When the page is hidden, back is left to the default handling.
        if (webView.visibility != View.VISIBLE) return false
        webView.stopLoading()
        // Back on the payment page counts as a failed payment. If the listener is the one set in
        // pay, this hides the page and shows the not-paid message.
        webView.listener?.onFailure()
        return true
    }

    companion object {
        /** Экран в стеке и ключ его результата. */
        const val KEY = "checkout"
        private const val BRANCH_CHANGED = "branch_changed"

        /**
         * Из экранов выбора адреса или заведения - обратно к оформлению, которое обновит форму.
         */
        fun returnTo(fragment: Fragment, branchChanged: Boolean) {
            val manager = fragment.parentFragmentManager
            manager.setFragmentResult(KEY, Bundle().apply { putBoolean(BRANCH_CHANGED, branchChanged) })
            // Flag 0 pops the entries above the one named KEY and keeps that entry, so checkout
            // ends up on top and receives the result.
            manager.popBackStack(KEY, 0)
        }

        /**
         * Адрес доставки заказа (сохраняется с данными покупателя), затем обратно к оформлению.
         */
        fun deliverTo(fragment: Fragment, address: Address) {
            val user = SessionHolder.getUser()
            // The address is stored on the session user, which refresh later reads for the
            // delivery fields.
            user.address = address
            SessionHolder.setUser(user)
            returnTo(fragment, false)
        }

        /**
         * Заведение самовывоза заказа, затем обратно к оформлению, которое загрузит его настройки.
         */
        fun pickupAt(fragment: Fragment, pickup: PickupAddress) {
            // The branch becomes current before returning with true, which makes the checkout
            // screen reload branch data.
            AppModeHolder.setCurrentBranch(pickup)
            returnTo(fragment, true)
        }
    }
}
