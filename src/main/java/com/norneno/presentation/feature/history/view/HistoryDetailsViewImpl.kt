/*
 * Builds the detail screen for one order inside a RelativeLayout, switching a progress indicator
 * against the scrollable content. showOrder clears the info container and asks OrderFieldsBuilder
 * for titled sections. It then adds one TitleListView per section. The basket section is followed
 * by cart rows and a totals block, and the history-operation section by action rows. Free cart
 * items are merged by hash before they are shown. Visibility of the cancel, pay, reorder and
 * feedback buttons comes from payment status, order status and app settings, while their click
 * handlers are attached separately through the set*Click methods.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.DiscountType
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderAction
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.dto.specialOffers.SpecialOfferTypeParser
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.titlelist.TitleListView
import i2.ResourceUtils
import utils.CollectionChecks
import i2.formatCost as formatAmount
import utils.formatBonus
import i2.formatIntCost as formatIntAmount
import extensions.hide
import extensions.bindView as lazyFind
import i2.setVisible
import extensions.show
import icons.FieldItem
import settings.AppSettings
import orderfields.OrderFieldsBuilder
import b2.OrderStatusHelper
import historydetails.BasketItemBinder
import historydetails.HistoryDetailsView
import com.norneno.presentation.base.view.ProgressView

/**
 * Окно детальной истории заказа
 */
class HistoryDetailsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       @AttrRes defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),
        HistoryDetailsView {

    private val progressView by lazyFind<ProgressView>(R.id.progress_view)

    private val mainGroup by lazyFind<ScrollView>(R.id.history_details_group)
    private val infoGroup by lazyFind<LinearLayout>(R.id.history_details_info_group)

    private val reorderView by lazyFind<View>(R.id.history_details_reorder)
    private val writeFeedbackView by lazyFind<View>(R.id.history_details_write_feedback)
    private val cancelView by lazyFind<View>(R.id.history_details_cancel)
    private val payView by lazyFind<View>(R.id.history_details_pay)

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Hides the reorder button along with the content while loading.
     */
    override fun showLoading() {
        progressView.show()
        mainGroup.hide()
        reorderView.hide()
    }

    /**
     * Shows the reorder button unconditionally, so showOrder must run after this call, or a
     * payment-pending order would show reorder instead of pay and cancel.
     */
    override fun hideLoading() {
        progressView.hide()
        mainGroup.show()
        reorderView.show()
    }

    override fun showOrder(order: Order) {
        // Clearing first keeps a repeated showOrder call from stacking duplicate sections.
        infoGroup.removeAllViews()

        // Заполнение основным информации
        val detailsModel = OrderFieldsBuilder.build(context, order)
        // Sections are added in the map's iteration order, and each section's extra rows land
        // directly after its title list.
        addDetailSections(detailsModel, order)

        // Оценка заказа
        updateFeedbackVisibility(order)

        // Отмена и кнопка оплаты
        val orderStatus = OrderStatusHelper.statusOf(order)
        // Example: payment WAITING_FOR_PAYMENT on a non-canceled order shows cancel and pay and
        // hides reorder. A null payment gives false, so only reorder shows.
        val isPaymentOrder = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT && orderStatus != OrderStatus.STATUS_CANCELED
        cancelView.setVisible(isPaymentOrder)
        payView.setVisible(isPaymentOrder)
        reorderView.setVisible(!isPaymentOrder)
    }

    override fun setCancelClick(action: () -> Unit) {
        cancelView.setOnClickListener { action() }
    }

    override fun setPayClick(action: () -> Unit) {
        payView.setOnClickListener { action() }
    }

    override fun setRepeatClick(action: () -> Unit) {
        reorderView.setOnClickListener { action() }
    }

    override fun setWriteFeedback(action: () -> Unit) {
        writeFeedbackView.setOnClickListener { action() }
    }

    private fun addDetailSections(fields: Map<String, List<FieldItem>>, order: Order) {
        // Sections are matched by their localized title text, so a builder key must equal these
        // resource strings exactly to get basket or history rows.
        val basketKey = ResourceUtils.getString(PersonalFields.BASKET.getDescription())
        val historyKey = ResourceUtils.getString(PersonalFields.HISTORY_OPERATION.getDescription())

        fields.forEach {
            val titleListView = TitleListView(context)
            titleListView.setTitleAndItems(it.key, it.value)
            infoGroup.addView(titleListView)

            when (it.key) {
                // Basket rows and totals are added to infoGroup as siblings after the title list,
                // not inside it.
                basketKey -> addBasketItems(order)
                historyKey -> addActionViews(order.actions, titleListView)
            }
        }
    }

    private fun addBasketItems(order: Order) {
        val items = mutableListOf<CartOrderItem>()
        val freeItems = mutableListOf<CartOrderItem>()

        // Разбираем по категориям товары
        order.cartOrder.items.forEach {
            // An item counts as free if any of its offers is a free-item type. Null offers make
            // the comparison false, so the item stays a regular one.
            if (it.offers?.any { offer -> SpecialOfferTypeParser.isFreeItem(offer.type) } == true) {
                freeItems.add(it)
            } else {
                items.add(it)
            }
        }
        // Merged free items are appended after all regular items, so free rows always render last.
        items += mergeFreeItems(freeItems)

        // Добавляем в список
        items.forEach {
            val itemView = layoutInflater.inflate(R.layout.list_item_basket, infoGroup, false)
            BasketItemBinder(itemView).bind(it)
            infoGroup.addView(itemView)
        }
        // Добавляем блок с итоговой информацией
        addOrderTotals(order)
    }

    /**
     * actionView is the section's own TitleListView, so a null or empty action list hides the
     * history title as well.
     */
    private fun addActionViews(actions: List<OrderAction>?, actionView: View) {
        if (CollectionChecks.isNullOrEmpty(actions)) {
            actionView.hide()
            return
        }

        actions?.forEach {
            val view = layoutInflater.inflate(R.layout.history_actions_view, infoGroup, false)
            (view as HistoryActionsView).bindAction(it, R.drawable.ic_history_action)
            infoGroup.addView(view)
        }
    }

    private fun addOrderTotals(order: Order) {
        // Добавляем space
        val space = View(context)
        val spaceHeight = context.resources.getDimensionPixelSize(R.dimen.spacing_normal)
        // A zero-width spacer of spacing_normal height that separates the cart rows from the
        // totals block.
        space.layoutParams = LinearLayout.LayoutParams(0, spaceHeight)
        infoGroup.addView(space)

        // Добавляем блок со списком
        val titleListView = TitleListView(context)
        val items = mutableListOf<OrderTitleModel>()

        // Скидка
        val discountItems = order.cartOrder.discount?.items
        // The order-discount row appears only for a positive value, formatted through
        // discount_format.
        if (discountItems != null && discountItems > 0) {
            val nameType = TextDataModelName.ORDER_DISCOUNT
            items += OrderTitleModel(nameType, ResourceUtils.getString(nameType.hintResId), String.format(ResourceUtils.getString(R.string.discount_format), discountItems))
        }
        // Скидка при самовывозе
        val pickupAmount = order.cartOrder.discount?.pickup?.amount
        if (pickupAmount != null && pickupAmount.isNotEmpty()) {
            val discountType = order.cartOrder.discount?.pickup?.discountType
            val discountStr = when (discountType) {
                DiscountType.PERCENT -> String.format(ResourceUtils.getString(R.string.discount_format), pickupAmount)
                else -> pickupAmount.toDouble().formatAmount()
            }
            val nameType = TextDataModelName.ORDER_DISCOUNT_PICKUP
            items += OrderTitleModel(nameType, ResourceUtils.getString(nameType.hintResId), discountStr)
        }
        // Цена доставки
        order.cartOrder.delivery?.let {
            val nameType = TextDataModelName.ORDER_DELIVERY_PRICE
            // Delivery is shown with the integer amount formatter, unlike the total, which uses
            // the double formatter.
            items += OrderTitleModel(nameType, ResourceUtils.getString(nameType.hintResId), it.toInt().formatIntAmount())
        }
        // Информация об оффере
        val offers = order.cartOrder.offers
        // Each cart offer adds its own row, and all of these rows share the ORDER_OFFERS name
        // type.
        if (CollectionChecks.isNotEmpty(offers) && offers != null) {
            offers.forEach {
                val nameType = TextDataModelName.ORDER_OFFERS
                items += OrderTitleModel(nameType, ResourceUtils.getString(nameType.hintResId), ResourceUtils.getString(it.type.messageRes))
            }
        }
        // Итог
        order.total?.let {
            val nameType = TextDataModelName.ORDER_TOTAL
            items += OrderTitleModel(nameType, ResourceUtils.getString(nameType.hintResId), it.toDouble().formatAmount())
        }
        // Бонусы
        val orderStatus = OrderStatusHelper.statusOf(order)
        // Missing bonus data defaults to 0.0, so no accrual row is added.
        val sumEarn = order.cartOrder.bonuses?.accrual?.sum ?: 0.0
        // This setting suppresses only the accrual row; the withdraw row below ignores it.
        val hideAccrual = (AppSettings.getBonusesSettings()?.hideAccrual ?: false)
        if (sumEarn > 0 && !hideAccrual) {
            // The label depends on status: not processed and canceled each get their own wording,
            // and every other status uses the plain accrual text.
            val bonusesStatusId = when (orderStatus) {
                OrderStatus.STATUS_NOT_PROCESSED -> R.string.history_details_bonuses_accrual_status_not
                OrderStatus.STATUS_CANCELED -> R.string.history_details_bonuses_accrual_status_canceled
                else -> R.string.history_details_bonuses_accrual
            }
            val nameType = TextDataModelName.ORDER_BONUSES_ACCRUAL
            items += OrderTitleModel(nameType,
                    ResourceUtils.getString(bonusesStatusId),
                    sumEarn.formatBonus())
        }

        val sumSpend = order.cartOrder.bonuses?.withdraw?.sum ?: 0.0
        // Withdrawn bonuses appear for any positive sum, with the same status-based choice of
        // label as accrual.
        if (sumSpend > 0) {
            val bonusesStatusId = when (orderStatus) {
                OrderStatus.STATUS_NOT_PROCESSED -> R.string.history_details_bonuses_withdraw_status_not
                OrderStatus.STATUS_CANCELED -> R.string.history_details_bonuses_withdraw_status_canceled
                else -> R.string.history_details_bonuses_withdraw
            }
            val nameType = TextDataModelName.ORDER_BONUSES_WITHDRAW
            items += OrderTitleModel(nameType,
                    ResourceUtils.getString(bonusesStatusId),
                    sumSpend.formatBonus())
        }

        // Установка текста и добавление View
        titleListView.setTitleAndItems(null, items)
        infoGroup.addView(titleListView)
    }

    /**
     * Мержим бесплатные позиции
     *
     * @param freeItems - Все бесплатные товары в заказе
     *
     * @return - Обьединенные позиции
     */
    private fun mergeFreeItems(freeItems: List<CartOrderItem>): ArrayList<CartOrderItem> {
        // Maps each item key to the summed count of all free items sharing it; example: counts 1
        // and 2 under one key give 3.
        val hashed = mutableMapOf<String, Int>()

        // Суммируем одинаковые позиции при помощи hash
        freeItems.forEach {
            // The key is always computed with needOffers = false, so both maps group by the same
            // key.
            hashed[it.hashWithOfferId(needOffers = false)] = (hashed[it.hashWithOfferId(needOffers = false)] ?: 0) + it.count
        }

        val newItemsHashMap = mutableMapOf<String, CartOrderItem>()

        // Example: A (count 1) and A2 (count 2) share a key. The first pass stores A.clone() with
        // count 3, and the second finds that clone and sets 3 again, giving a single row of 3.
        freeItems.forEach {
            var item = newItemsHashMap[it.hashWithOfferId(needOffers = false)]
            if (item == null) item = it.clone()
            item.count = hashed[item.hashWithOfferId(needOffers = false)] ?: 0
            newItemsHashMap[item.hashWithOfferId(needOffers = false)] = item
        }

        // mutableMapOf keeps insertion order, so merged rows appear in first-seen order.
        return ArrayList(newItemsHashMap.values)
    }

    private fun updateFeedbackVisibility(order: Order) {
        // Missing regional settings default to false, which hides the feedback button whatever the
        // order state.
        val isSupportFeedback = (AppSettings.getRegionalSettings()?.info?.options?.isSupportFeedback ?: false)
        val orderStatus = OrderStatusHelper.statusOf(order)
        // haveFeedback must be exactly false, so null keeps the button hidden. A null payment
        // passes the payment check.
        val isVisibleWriteFeedback = order.haveFeedback == false && orderStatus != OrderStatus.STATUS_NOT_PROCESSED && orderStatus != OrderStatus.STATUS_CANCELED && order.payment?.status != PaymentStatus.WAITING_FOR_PAYMENT
        writeFeedbackView.setVisible(isSupportFeedback && isVisibleWriteFeedback)
    }
}
