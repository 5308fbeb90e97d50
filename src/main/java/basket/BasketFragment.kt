/*
 * Shows the hosting MainActivity's basket as a list of items followed by a footer row that holds
 * the promo code, offers and totals, plus a checkout button. A basket listener, registered while
 * the view exists, calls refresh. Refresh reapplies offers, reloads the list and footer, and
 * switches between the list and an empty-basket notice. Item buttons change the basket directly
 * and rely on that listener to redraw. Checkout is blocked by a dialog until the minimum order sum
 * is reached.
 */
package basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.presentation.base.view.ShadowNotifyButton
import com.norneno.presentation.feature.basket.view.BasketFooterView
import com.norneno.presentation.feature.basket.view.BasketItemViewHolder
import com.norneno.presentation.feature.main.activity.MainActivity
import extensions.getRouter
import extensions.showDialog
import i2.formatCost
import extensions.getStringByName
import i2.setVisible
import logic.BasketCalculator
import logic.SpecialOfferManager
import o2.positiveButton
import page.PageFragment
import progress.ProgressViewContract
import q1.Basket
import q2.Screens
import requests.PromoOfferRequest

/**
 * Корзина (MenuTypeItem.BASKET): позиции, промокод, акции, бонусы, итоги и переход к оформлению.
 */
class BasketFragment : PageFragment(), BasketItemViewHolder.BasketItemListener, BasketFooterView.PromoStateListener {

    /**
     * This is null when the fragment is not attached to a MainActivity, and every basket action
     * then does nothing.
     */
    private val mainActivity get() = activity as? MainActivity
    private val basket get() = mainActivity?.basket
    /**
     * A new manager is created for each view in onViewCreated; it applies offers and promo codes
     * to the basket.
     */
    private var offerManager: SpecialOfferManager? = null
    /**
     * This is the only footer view for the current view and is cleared in onDestroyView; the
     * adapter wraps this same view as its footer row.
     */
    private var footer: BasketFooterView? = null
    private val adapter = BasketAdapter()
    private val basketListener = object : Basket.Listener {
        override fun onBasketChanged() {
            refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_basket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a MainActivity the screen stays unbound: no adapter, listeners or offer manager
        // are set.
        val activity = mainActivity ?: return
        val manager = SpecialOfferManager(activity.basket, activity.requestExecutor())
        offerManager = manager
        val recycler = view.findViewById<RecyclerView>(R.id.basket_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        footer = (layoutInflater.inflate(R.layout.footer_basket, recycler, false) as BasketFooterView).also {
            it.bind(activity.basket, this, manager, this)
        }
        recycler.adapter = adapter
        view.findViewById<ShadowNotifyButton>(R.id.basket_empty).apply {
            setTitleAndButtonIds(R.string.basket_empty_title, R.string.basket_empty_button)
            setOnButtonClickListener { activity.openScreen(MenuTypeItem.MENU) }
        }
        view.findViewById<View>(R.id.basket_checkout).setOnClickListener { onCheckoutClick() }
        // The listener is registered here and removed in onDestroyView, so basket changes never
        // refresh a destroyed view.
        activity.basket.addListener(basketListener)
        refresh()
        // The screen refreshes once now and again after the offer manager's online check returns.
        manager.checkOnline { refresh() }
    }

    override fun onDestroyView() {
        basket?.removeListener(basketListener)
        footer = null
        super.onDestroyView()
    }

    private fun refresh() {
        val basket = basket ?: return
        val view = view ?: return
        // Offers are applied before the products are read, so the list and footer show the basket
        // after any offer changes.
        offerManager?.apply()
        adapter.items = basket.getProducts()
        footer?.refresh()
        // An empty basket hides the list and the checkout button and shows only the empty notice,
        // whose button leads back to the menu.
        view.findViewById<View>(R.id.basket_recycler).setVisible(!basket.isEmpty())
        view.findViewById<View>(R.id.basket_checkout).setVisible(!basket.isEmpty())
        view.findViewById<View>(R.id.basket_empty).setVisible(basket.isEmpty())
    }

    /**
     * К оформлению - если набран минимальный заказ.
     */
    private fun onCheckoutClick() {
        val basket = basket ?: return
        val minimum = BasketCalculator.getMinimumOrder()
        // The sum compared is the minimum sum with the bonus balance, not the total. With a
        // minimum of 500, a sum of 499 shows the dialog and a sum of 500 opens checkout.
        if (BasketCalculator.calculateMinimumSum(basket, basket.bonusBalance) < minimum) {
            requireContext().showDialog(getString(R.string.basket_minimum_order, minimum.formatCost())) { positiveButton { } }
            return
        }
        getRouter().navigate(Screens.checkoutScreen(), false)
    }

    override fun onIncrement(cartItem: CartItem) {
        // Basket changes come back through basketListener, which redraws the list.
        basket?.increment(cartItem)
    }

    override fun onDecrement(cartItem: CartItem) {
        basket?.decrement(cartItem)
    }

    override fun onDelete(cartItem: CartItem) {
        basket?.delete(cartItem)
    }

    /**
     * Акция промокода с сервера (неизвестный код - ошибка сервера), затем её условия в корзине.
     */
    override fun onPromoApply(promoName: String, progress: ProgressViewContract) {
        val activity = mainActivity ?: return
        // An empty code is ignored without showing progress or sending a request.
        if (promoName.isEmpty()) return
        progress.showProgress()
        val callback = RequestCallback<GetPromoOfferResponse>()
        callback.onError { progress.hideProgress() }
        callback.onSuccess { response ->
            progress.hideProgress()
            // A response without data stops here, with progress already hidden.
            val offer = response.data ?: return@onSuccess
            offerManager?.applyPromo(offer) { error ->
                val message = if (error == SpecialOfferError.NONE) {
                    getString(R.string.basket_promo_applied, offer.name.orEmpty())
                } else {
                    // The error text is looked up by resource name built from the enum name, so an
                    // error named X_Y needs a string named offer_error_x_y.
                    getStringByName("offer_error_" + error.name.lowercase())
                }
                activity.showDialog(message) { positiveButton { } }
            }
        }
        activity.requestExecutor().execute(PromoOfferRequest(promoName), callback)
    }

    override fun onPromoStateChanged(isNotEmpty: Boolean) {}

    /**
     * Позиции корзины, затем итоги (BasketFooterView).
     */
    private inner class BasketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<CartItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * One extra row holds the footer, so the count is at least 1 even when there are no items.
         */
        override fun getItemCount(): Int = items.size + 1

        override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_FOOTER

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_ITEM) {
                BasketItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_basket, parent, false))
            } else {
                // Every footer holder wraps the same footer view.
                object : RecyclerView.ViewHolder(footer!!) {}
            }

        /**
         * The footer holder needs no binding here; its contents are updated by footer.refresh in
         * refresh.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? BasketItemViewHolder)?.bind(items[position], this@BasketFragment)
        }
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }
}
