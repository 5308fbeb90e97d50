/*
 * Shows the footer of the basket screen: sum, total, delivery cost, discount, bonus payment, bonus
 * accrual, lead time, a branch notice and the promo code field. `bind` must run before `refresh`,
 * because every update reads the lateinit basket and the calculators derive each amount from it.
 * `onFinishInflate` wires the promo field, the apply and cancel buttons, and the bonus switch.
 * Toggling the switch writes the bonus payment into the basket, then 100 ms later compares the
 * basket's special offers with a snapshot and shows a dialog if they changed.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import logic.BasketCalculator
import logic.DiscountCalculator
import logic.SpecialOfferManager
import logic.WorkDayResolver

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.base.view.NotificationVerticalDividerView
import com.norneno.presentation.base.view.base.BaseSwitchCompat
import com.norneno.presentation.base.view.costView.CostTextView

import extensions.bindView
import i2.setVisible as changeVisibility
import i2.formatCostNumber as formatPriceWithoutCurrency
import extensions.getRouter
import i2.getString as getStringRes
import extensions.hide as gone
import extensions.hideKeyboard
import extensions.isFree
import extensions.setOnTextChangedListener as onTextChange
import i2.roundCost
import extensions.showDialog

import formatters.CostFormatter

import m1.AppModeHolder
import settings.AppSettings
import m1.SessionHolder

import o2.positiveButton as okButton

import q1.Basket

import q2.Screens

import drawables.DrawableFactory

import kotlin.jvm.internal.Ref

import cache.BranchCache

/**
 * _Ru: Нижняя часть списка позиций в корзине.
 */
class BasketFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the promo apply action; stays null until `bind`.
     */
    private var listener: BasketItemViewHolder.BasketItemListener? = null

    /**
     * Set only by `bind`; calling `refresh` or toggling the bonus switch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basket: Basket

    private val discountGroup by bindView<View>(R.id.footer_basket_discount_group)

    private val deliveryGroup by bindView<View>(R.id.footer_basket_delivery_group)

    private val dostTextView by bindView<CostTextView>(R.id.footer_basket_dost)

    private val sumTextView by bindView<CostTextView>(R.id.footer_basket_sum)

    private val bonusView by bindView<View>(R.id.footer_basket_bonus)

    private val bonusTextView by bindView<CostTextView>(R.id.footer_basket_bonus_text)

    private val bonusCheckBox by bindView<BaseSwitchCompat>(R.id.footer_basket_bonus_switch)

    private val totalTextView by bindView<CostTextView>(R.id.footer_basket_total)

    private val discountTextView by bindView<CostTextView>(R.id.footer_basket_discount)

    private val newBonusCountView by bindView<CostTextView>(R.id.footer_basket_new_bonus_count)

    private val newBonusRegistration by bindView<TextView>(R.id.footer_basket_registration)

    private val newBonusRegistrationView by bindView<View>(R.id.footer_basket_registration_view)

    private val promoContainer by bindView<View>(R.id.footer_basket_promo_container)

    private val promoCodeView by bindView<EditText>(R.id.basket_promo_code_edit)

    private val promoCodeApply by bindView<PromoApplyView>(R.id.basket_promo_code_apply)

    private val cancelPromo by bindView<FrameLayout>(R.id.cancel_promo)

    private val leadTimeView by bindView<NotificationVerticalDividerView>(R.id.basket_lead_time)

    private val noticeView by bindView<NotificationVerticalDividerView>(R.id.basket_notice)

    /**
     * Forced true in the layout editor, so the preview shows the bonus section without relying on
     * app settings.
     */
    private val bonusesEnabled = isInEditMode || AppSettings.isBonusesEnabled()

    /**
     * When true, the accrual row may stay visible even while the order is paid with bonuses (see
     * `updateBonusRegistration`).
     */
    private val bonusesAlwaysVisible = AppSettings.isAccrualWithBonusPayment()

    private var specialOfferManager: SpecialOfferManager? = null

    private var basketListener: PromoStateListener? = null

    /**
     * Recomputed from the current basket on every read; nothing is cached.
     */
    private val bonusToPay
        get() = BasketCalculator.calculateBonusToPay(basket)

    /**
     * Accrual is computed against the bonus amount actually paid: `bonusToPay` while the switch is
     * checked, otherwise 0.0.
     */
    private val bonusesReturnFromOrder
        get() = BasketCalculator.calculateBonusesReturn(basket, if (bonusCheckBox.isChecked) bonusToPay else 0.0)

    private fun updateSum() {
        val sum = BasketCalculator.calculateSum(basket)
        CostFormatter.setCost(sumTextView, sum.toFloat())
    }

    /**
     * Like delivery and accrual, the total uses the switch state directly rather than reading the
     * payment stored in the basket.
     */
    private fun updateTotal() {
        val total = BasketCalculator.calculateTotal(
            basket,
            if (bonusCheckBox.isChecked) {
                bonusToPay
            } else {
                0.0
            }
        )
        CostFormatter.setCost(totalTextView, total.toFloat())
    }

    /**
     * Shared by the apply and cancel actions; tells the listener that the promo field is now
     * empty.
     */
    private fun clearPromoCode() {
        promoCodeView.setText("")
        basketListener?.onPromoStateChanged(false)
    }

    /**
     * Example: if bonuses are enabled, the switch is checked and always-visible is false, the row
     * hides even with 50 bonuses of accrual. With the switch unchecked and 50 accrued, it shows.
     */
    private fun updateBonusRegistration() {
        var isVisible = bonusesEnabled &&
            (!bonusCheckBox.isChecked || bonusesAlwaysVisible) && // not paying with bonuses, or accrual shown anyway
            bonusesReturnFromOrder > 0.0// if bonuses > 0
        isVisible = isVisible && // and hide accrual not enabled
            !(AppSettings.getBonusesSettings()?.hideAccrual ?: false)
        newBonusRegistrationView.changeVisibility(isVisible)
        if (!isVisible) {
            return
        }
        // The registration prompt and its click action apply only to guests; authorized users get
        // no click listener, so tapping does nothing.
        newBonusRegistration.changeVisibility(!SessionHolder.isAuthorized())
        if (!SessionHolder.isAuthorized()) {
            newBonusRegistrationView.setOnClickListener(this::onRegisterClick)
        } else {
            newBonusRegistrationView.setOnClickListener(null)
        }
        // Shows the plain number followed by the bonus currency instead of the money currency.
        CostFormatter.setFormattedCost(newBonusCountView, bonusesReturnFromOrder.toFloat()) { cost ->
            "${cost.formatPriceWithoutCurrency()} ${AppModeHolder.getBonusCurrency()}"
        }
    }

    private fun onRegisterClick(view: View) {
        getRouter()
            .navigate(Screens.authScreen(), false)
    }

    /**
     * Keeps the basket's bonus payment in step with the switch on each refresh, passing false as
     * the second argument.
     */
    private fun updateBonusPayment() {
        if (!bonusesEnabled) {
            bonusView.gone()
            return
        }
        val pay = bonusToPay
        // With nothing payable in bonuses the whole row hides, and its text is only updated while
        // the row is shown.
        val enabled = pay > 0.0
        bonusView.changeVisibility(enabled)
        basket.setBonusPayment(
            if (bonusCheckBox.isChecked) {
                pay
            } else {
                0.0
            },
            false
        )
        if (enabled) {
            CostFormatter.setDoubleCost(bonusTextView, pay)
        }
    }

    private fun updateDelivery() {
        // Pickup orders hide the delivery group and skip the delivery calculation.
        val isPickup = isPickupOrder()
        deliveryGroup.changeVisibility(!isPickup)
        if (isPickup) {
            return
        }
        val dost = BasketCalculator.calculateDelivery(
            basket,
            if (bonusCheckBox.isChecked) {
                bonusToPay
            } else {
                0.0
            }
        )
        // A free delivery shows a text label instead of a zero cost.
        if (dost.isFree()) {
            dostTextView.text = getStringRes(R.string.general_free)
        } else {
            dostTextView.setCostRound(dost)
        }
    }

    private fun updateDiscount() {
        val specialDiscount = DiscountCalculator.getDiscount(basket)
        discountGroup.changeVisibility(specialDiscount != 0.0)
        if (specialDiscount > 0.0) {
            // The discount is rounded with `roundCost` before it is formatted.
            CostFormatter.setCost(discountTextView, specialDiscount.roundCost().toFloat())
        }
    }

    private fun updateLeadTime() {
        // Hidden when the branch data or its cart settings are missing, since `leadTime` then
        // falls back to false.
        val cart = BranchCache.getBranchData()?.getRegionalSettings()?.info?.cart
        val leadTime = cart?.leadTime ?: false
        leadTimeView.changeVisibility(leadTime)
        if (leadTime) {
            // When pre-orders are always on, the pre-order lead time is shown instead of the
            // regular one.
            val time = if (AppSettings.getRegionalSettings()?.preOrderSettings?.isAlways == true) {
                WorkDayResolver.getPreOrderLeadTime()
            } else {
                WorkDayResolver.getLeadTime()
            }
            leadTimeView.showMinutes(time)
            leadTimeView.setRightSideText(getStringRes(R.string.basket_lead_time_title))
        }
    }

    private fun updateNotice() {
        val cart = BranchCache.getBranchData()?.getRegionalSettings()?.info?.cart
        val notice = cart?.notice
        // A null or empty notice hides the view.
        val hasNotice = !notice.isNullOrEmpty()
        noticeView.changeVisibility(hasNotice)
        if (hasNotice) {
            noticeView.showIcon(R.drawable.ic_priority)
            notice?.let { noticeView.setRightSideText(it) }
        }
    }

    private fun updatePromoContainer() {
        // Does nothing before `bind`, because the manager is null until then.
        if (specialOfferManager == null) {
            return
        }
        val branchDataResponse = BranchCache.getBranchData()
        val allowPromo = branchDataResponse?.getRegionalSettings()?.info?.options?.promoCode ?: false
        val isPromoEmpty = basket.getPromoCodes().isEmpty()
        // Promo entry appears only when the branch allows promo codes and the basket holds none,
        // so it disappears once a code is applied.
        promoContainer.changeVisibility(allowPromo && isPromoEmpty)
    }

    /**
     * Only stores the references; the caller must call `refresh` afterwards to fill the views.
     */
    fun bind(
        basket: Basket,
        listener: BasketItemViewHolder.BasketItemListener,
        specialOfferManager: SpecialOfferManager,
        basketListener: PromoStateListener
    ) {
        this.listener = listener
        this.basket = basket
        this.specialOfferManager = specialOfferManager
        this.basketListener = basketListener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        promoContainer.background = DrawableFactory.createRoundedBackground(context)
        // Initial state follows the current text: an empty field disables the apply button, dims
        // it to 0.4 alpha and hides the cancel button.
        val promoNotEmpty = promoCodeView.text.isNotEmpty()
        promoCodeApply.isEnabled = promoNotEmpty
        promoCodeApply.alpha = if (promoNotEmpty) 1.0f else 0.4f
        cancelPromo.visibility = if (promoNotEmpty) View.VISIBLE else View.GONE
        basketListener?.onPromoStateChanged(promoNotEmpty)

        promoCodeView.onTextChange {
            promoCodeApply.isEnabled = it.isNotEmpty()
            promoCodeApply.alpha = if (it.isNotEmpty()) 1.0f else 0.4f
            cancelPromo.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            basketListener?.onPromoStateChanged(it.isNotEmpty())
        }
        // Order matters: the trimmed code is read and passed with the apply view to the listener
        // before `clearPromoCode` empties the field.
        promoCodeApply.doneClicked = {
            promoCodeView.hideKeyboard()
            listener?.onPromoApply(promoCodeView.text.toString().trim(), promoCodeApply)
            clearPromoCode()
        }
        cancelPromo.setOnClickListener(this::onCancelPromoClick)
        // Fills the registration text's placeholder with a line break.
        newBonusRegistration.text = getStringRes(R.string.basket_register_for_bonuses)
            .format("\n")
        // Fills the resource's placeholders with a literal %s and the bonus currency, leaving a
        // pattern for the view to use later.
        bonusTextView.setStringPattern(
            getStringRes(R.string.basket_pay_bonuses)
                .format("%s", AppModeHolder.getBonusCurrency())
        )

        bonusCheckBox.setOnCheckedChangeListener(this::onBonusCheckedChanged)
        promoCodeView.setOnFocusChangeListener(this::onPromoFocusChanged)
    }

    /**
     * Recomputes every section from the basket; it needs `bind` to have run first.
     */
    fun refresh() {
        updateSum()
        updateTotal()
        updateDelivery()
        updateDiscount()
        updateBonusPayment()
        updateBonusRegistration()
        updateLeadTime()
        updateNotice()
        updatePromoContainer()
    }

    /**
     * Any mode other than delivery counts as pickup.
     */
    private fun isPickupOrder(): Boolean = !AppModeHolder.isDelivery()

    private fun onCancelPromoClick(view: View) {
        clearPromoCode()
    }

    /**
     * _Ru: Потеря фокуса с поля промокода. Убрать клавиатуру.
     */
    private fun onPromoFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            view.hideKeyboard()
        }
    }

    // region - Bonus

    private fun onBonusCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Snapshot of the offers taken before the payment changes, so the later check can compare
        // against it.
        val offers = basket.getSpecialOffers()
        basket.setBonusPayment(
            if (bonusCheckBox.isChecked) bonusToPay else 0.0,
            true
        )
        // Holds a fresh change flag for each toggle, which `checkOffersChanged` sets.
        val changed = Ref.BooleanRef()
        // The 100 ms delay lets the basket update its offers before they are compared; the check
        // runs on the view's handler.
        handler.postDelayed({ checkOffersChanged(offers, changed) }, 100)
    }

    /**
     * Offers count as changed if the counts differ or any current id is missing from the snapshot.
     * Example: old [1, 2] and new [1, 3] gives a dialog because 3 is not found; [1] against [1, 2]
     * differs by size; [2, 1] against [1, 2] gives no dialog.
     */
    private fun checkOffersChanged(offers: List<SpecialOffer>, changed: Ref.BooleanRef) {
        val currOffers = basket.getSpecialOffers()
        if (offers.size != currOffers.size) {
            changed.element = true
        }
        for (offer in currOffers) {
            var found = false
            for (old in offers) {
                if (old.id == offer.id) {
                    found = true
                    break
                }
            }
            if (!found) {
                changed.element = true
                break
            }
        }
        if (changed.element) {
            context.showDialog(
                getStringRes(R.string.offers_are_changed_check_basket)
            ) {
                // The dialog has a single OK button that only closes it.
                okButton {}
            }
        }
    }
    // endregion

    interface PromoStateListener {
        /**
         * True when the promo field has text, false after it is cleared.
         */
        fun onPromoStateChanged(isNotEmpty: Boolean)
    }
}
