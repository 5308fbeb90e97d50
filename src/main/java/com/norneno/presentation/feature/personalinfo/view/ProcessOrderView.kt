/*
 * Builds the checkout contact, address and payment form inside a RelativeLayout from the regional
 * field and payment settings, keeps the chosen payment and pre-order date, and on send validates
 * the form and hands an Order to the listener. applyOrderPrice is the entry point: it filters
 * payments for the current pickup or delivery mode and rebuilds every field group through
 * buildFields and buildFieldViews. It then fills the inputs from the stored user and selects the
 * saved payment through applyPayment. The inputViews map is filled during that rebuild and read
 * again by validation, saveUser and createOrder. Dependencies are injected in onFinishInflate, so
 * applyOrderPrice and sending rely on inflation having finished.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import x2.ItemSelectListener
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.AttrRes

import checkout.AccessChecker
import checkout.FeatureFlags
import checkout.OrderManager
import checkout.PersonalInfoFactory
import checkout.PhoneFormatBinder
import checkout.UserDataStore

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.ReturnMenuTypeItem
import com.norneno.data.dto.TextData
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.App
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar

import icons.ItemHolder
import icons.FieldItem

import phone.PhoneFormatter

import utils.CollectionChecks
import i2.ResourceUtils
import i2.ViewUtils
import extensions.showDialog

import m1.AppModeHolder
import settings.AppSettings
import m1.SessionHolder

import q1.Basket

import progress.ProgressViewContract
import contract.InputViewContract

import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

import orderdata.Order
import analytics.PaymentTracker
import preorder.DeliveryDateHelper
import controller.FoodSoulController
import googlepay.GooglePayChecker

/**
 * Progress display is delegated to the inner progress view, and the send buttons are disabled
 * while it shows.
 */
class ProcessOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr),
    ProgressViewContract {

    /**
     * Receives the built order and the chosen payment, only from submitOrder and only after
     * validation, the placement check, the date check and the access check have all passed.
     */
    interface OrderListener {
        fun onOrderReady(order: Order, payment: Payment)
    }

    /**
     * Views kept by group key during buildFieldViews and later searched by fillAddressFields,
     * applyPayment and clearDeliveryDate; they are replaced on every rebuild.
     */
    private var additionalView: TitleListView? = null
    private var senderView: TitleListView? = null
    private var addressView: TitleListView? = null
    private var prepaymentView: TitleListView? = null
    /**
     * Set by the date picker and passed to buildOrder; null means no pre-order date is chosen, and
     * it is nulled on toggle or when validation rejects it.
     */
    private var deliveryDate: Calendar? = null
    /**
     * Cached lookups found lazily in the prepayment view: the pre-order input and the holder of
     * the CHANGE field; applyOrderPrice nulls them because the views they pointed to are removed.
     */
    private var preOrderInput: TextInputView? = null
    private var preOrderView: ItemHolder? = null
    private var selectedPayment: Payment? = null
    /**
     * A value of zero or less builds no payment or change fields.
     */
    private var orderPrice: Double = 0.0
    var listener: OrderListener? = null
    var selectUserAddressListener: (() -> Unit)? = null
    var selectLocationListener: (() -> Unit)? = null
    var selectPickupAddressListener: (() -> Unit)? = null
    private var revealAnimator: Animator? = null
    private val progressView by ViewUtils.bindView<ProgressViewContract>(this, R.id.progress_view)
    private val fieldsGroup by ViewUtils.bindView<LinearLayout>(this, R.id.all_fields_group)
    /**
     * Every input of the current form, keyed by field; cleared and refilled on each rebuild and
     * read by validation, saving and order building.
     */
    private val inputViews = mutableMapOf<FieldItem, InputViewContract>()
    private val sendOrderButton by ViewUtils.bindView<View>(this, R.id.send_order)
    private val sendOrderButtonGP by ViewUtils.bindView<View>(this, R.id.send_order_gp)

    private val userDataStore = UserDataStore()
    private var timeSlotHelper = DeliveryDateHelper()
    /**
     * Starts from the session user; edits are copied into it by the field listener, and saveUser
     * writes it back.
     */
    private var user: User = SessionHolder.getUser()

    /**
     * Copied from the required flag of the configured CHANGE field, and combined with a cash
     * payment in applyPayment.
     */
    private var changeRequired: Boolean = false

    /**
     * Loaded from the user on each rebuild, read through getPhoneFormatId and written back by
     * saveUser.
     */
    var senderPhoneFormatId: String? = null
    var recipientPhoneFormatId: String? = null

    /**
     * Called with the phone field's model name when its flag is tapped.
     */
    var flagListListener: ((modelName: TextDataModelName) -> Unit)? = null

    @Inject
    lateinit var norneNoController: FoodSoulController

    @Inject
    lateinit var basket: Basket

    @Inject
    lateinit var orderManager: OrderManager

    /**
     * One refresh callback per phone model name, made by PhoneFormatBinder in bindPhoneFormat; a
     * rebuild overwrites the entries.
     */
    var refreshPhoneNumberFields: MutableMap<TextDataModelName, () -> Unit> = mutableMapOf()

    override fun showProgress() {
        progressView.showProgress()
        setSendOrderEnabled(false)
    }

    override fun hideProgress() {
        progressView.hideProgress()
        setSendOrderEnabled(true)
    }

    /**
     * Saves the typed values to the session when the view leaves the window and stops any running
     * button reveal.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveUser()
        revealAnimator?.cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Injection runs here, before setupSendButtons and any public call, because the injected
        // fields are lateinit.
        App.instance.appComponent.inject(this)
        setupSendButtons()
        // The toolbar's navigation click is replaced with an empty handler.
        findViewById<FSToolbar>(R.id.personal_toolbar).navigationClickListener = {
        }
    }

    fun applyOrderPrice(orderPrice: Double) {
        this.orderPrice = orderPrice
        // Payments without a delivery method are kept in both modes; otherwise pickup keeps PICKUP
        // and ALL, and delivery keeps COURIER and ALL, so in pickup mode a COURIER payment is
        // dropped.
        val payments = AppSettings.getRegionalSettings()?.payments
            ?.filter { it.deliveryMethod == null || isPickupMode() && (it.deliveryMethod == DeliveryMethod.PICKUP || it.deliveryMethod == DeliveryMethod.ALL) || !isPickupMode() && (it.deliveryMethod == DeliveryMethod.COURIER || it.deliveryMethod == DeliveryMethod.ALL)
            }?.toMutableList()

        // With nothing to offer, an error dialog is shown and the previous form is left as it was.
        if (payments.isNullOrEmpty()) {
            context.showDialog(R.string.error_empty_payments) {}
            return
        }

        // Google Pay entries are removed when the device check reports it unavailable.
        if (payments.any { it.isGooglePay() } && !GooglePayChecker.isAvailable()) {
            payments.removeAll { it.isGooglePay() }
        }

        moveGooglePayToTop(payments)

        PaymentTracker.trackDeliveryMode(isPickupMode())

        fieldsGroup.removeAllViews()

        // selectedPayment is nulled before the rebuild so that the first applyPayment of the new
        // form switches the send buttons without animation.
        selectedPayment = null
        inputViews.clear()
        senderPhoneFormatId = userDataStore.getSenderPhoneFormatId(user)
        recipientPhoneFormatId = userDataStore.getRecipientPhoneFormatId(user)

        buildFields(AppSettings.getRegionalSettings()?.fields, isPickupMode(), payments)
        // Both caches pointed into the views removed above, so they are looked up again on next
        // use.
        preOrderInput = null
        preOrderView = null

        // Stored values are filled in before the fields are initialised.
        userDataStore.fillFields(inputViews, user)
        userDataStore.initFields(inputViews)

        selectCurrentPayment(payments)
    }

    private fun buildFields(fields: List<TextData>?, isPickup: Boolean, payments: MutableList<Payment>) {
        if (fields == null) {
            return
        }

        // The CHANGE settings are found by a case-insensitive substring match on the name; they
        // decide whether a change field is added and whether it is required.
        val changeTextData = fields
            .find { it.name.contains(TextDataModelName.CHANGE.toString(), true) }

        // Fields with empty names and those the factory cannot build are dropped; groupBy keeps
        // groups in first-seen order, so the form follows the settings order.
        val viewItems = fields.asSequence()
            .filter { it.name.isNotEmpty() }
            .mapNotNull { PersonalInfoFactory.create(it) }
            .groupBy { it.group }
            .mapValues { it.value.toMutableList() }
            .toMutableMap()

        // Delivery replaces any configured address items with one SELECT_ADDRESS placeholder, and
        // only when an ADDRESS group exists; pickup sets a single PICKUP item, appending the group
        // if it was absent, and drops the recipient group.
        if (!isPickup) {
            viewItems[PersonalFields.ADDRESS]?.clear()
            addAddressPlaceholder(viewItems[PersonalFields.ADDRESS])
        } else {
            viewItems[PersonalFields.ADDRESS] = listOfNotNull(
                PersonalInfoFactory.create(TextData(TextDataModelName.PICKUP.toString(), false, PersonalFields.ADDRESS, type = null))
            ).toMutableList()
            viewItems.remove(PersonalFields.RECIPIENT)
        }

        val paymentItems =
            buildPersonalInfoModels(isPickup, payments, changeTextData)

        // When non-empty, the built pre-order and payment items replace any configured PREPAYMENT
        // items and keep that group's position if it existed.
        if (CollectionChecks.isNotEmpty(paymentItems)) {
            viewItems[PersonalFields.PREPAYMENT] = paymentItems
        }

        buildFieldViews(viewItems, isPickup, payments)
    }

    private fun buildFieldViews(
        items: Map<PersonalFields?, List<PersonalInfoModel>>,
        isPickup: Boolean,
        payments: List<Payment>
    ) {
        // Each group becomes one TitleListView: payment and address groups get their special click
        // handling, and the others get a plain one.
        items.forEach { (key, models) ->
            val titleListView =
                when (key) {
                    PersonalFields.PREPAYMENT -> {
                        createPaymentView(payments)
                    }
                    PersonalFields.ADDRESS -> {
                        getAddressesView()
                    }
                    else -> TitleListView(context)
                }

            val title =
                when (key) {
                    // A null group key gets an empty title; the SENDER title variant is chosen by
                    // whether there is no recipient group or the mode is pickup.
                    null -> ""
                    PersonalFields.SENDER -> {
                        val recipient = items.entries.find { (fieldsKey, _) -> fieldsKey == PersonalFields.RECIPIENT }?.value
                        ResourceUtils.getString(key.getDescription(recipient == null || isPickup))
                    }
                    else -> {
                        ResourceUtils.getString(key.getDescription())
                    }
                }

            // Only the sender and recipient groups carry a phone field whose format must be bound.
            val modelName =
                when (key) {
                    PersonalFields.SENDER -> TextDataModelName.SENDER_PHONE_NUMBER
                    PersonalFields.RECIPIENT -> TextDataModelName.RECIPIENT_PHONE_NUMBER
                    else -> null
                }

            val phoneModel = mutableMapOf<TextDataModelName?, PersonalInfoModel?>()

            // The first model with that phone name gets its format id before the items are bound
            // below.
            modelName?.let { name ->
                phoneModel[name] = models.firstOrNull { it.modelName == name }
                phoneModel[name]?.setPhoneFormatId(getPhoneFormatId(name))
            }

            titleListView.setTitleAndItems(title, models, fieldsGroup)

            // Each edit is copied into user at once, so saveUser and the session keep it.
            titleListView.setListener { modelName, value ->
                user.setData(modelName, value)
                user.setPhoneFormat(modelName, senderPhoneFormatId)
                user.setPhoneFormat(modelName, recipientPhoneFormatId)
            }

            // These references are what later lookups for sender, additional, address and
            // prepayment fields search.
            if (key == PersonalFields.SENDER) {
                senderView = titleListView
            }

            if (key == PersonalFields.ADDITIONAL) {
                additionalView = titleListView
            }

            if (key == PersonalFields.ADDRESS) {
                addressView = titleListView
            }

            if (key == PersonalFields.PREPAYMENT) {
                prepaymentView = titleListView
            }

            // The inputs are collected after setTitleAndItems has created them.
            inputViews.putAll(titleListView.getInputViews())
            fieldsGroup.addView(titleListView)

            // For non-phone groups the lookup key is null and the map has no null entry, so
            // nothing is bound; it is also skipped when the group lacks that phone field.
            phoneModel[modelName]?.let { bindPhoneFormat(it, titleListView) }
        }
    }

    private fun getAddressesView(): TitleListView {
        return TitleListView(context).apply {
            // Address taps are forwarded to the host's listeners; other field names are ignored.
            setClickListener {
                when (it) {
                    TextDataModelName.SELECT_ADDRESS ->
                        selectUserAddressListener?.invoke()
                    TextDataModelName.SELECT_LOCATION ->
                        selectLocationListener?.invoke()
                    TextDataModelName.PICKUP ->
                        selectPickupAddressListener?.invoke()
                    else -> null
                }
            }
        }
    }

    /**
     * Does nothing for a null address or before an address view exists; location and address-type
     * inputs are left untouched.
     */
    fun fillAddressFields(addressData: Address?) {
        if (addressData == null) {
            return
        }

        val addressInputs = addressView?.getInputViews() ?: return

        for ((field, inputView) in addressInputs) {
            when (field.modelName) {
                TextDataModelName.SELECT_LOCATION,
                TextDataModelName.ADDRESS_TYPE -> {
                }
                TextDataModelName.SELECT_ADDRESS -> {
                    val addressTitle = addressData.name ?: ""
                    // Locale.US makes the uppercasing independent of the device locale.
                    val addressString = addressData.addressString.uppercase(Locale.US)
                    // With neither a name nor an address string, the prompt hint is shown and the
                    // value is cleared; otherwise the name becomes the hint.
                    if (addressTitle.isEmpty() && addressString.isEmpty()) {
                        inputView.setTitleHint(ResourceUtils.getString(R.string.personal_info_select_chose_address))
                        inputView.clearValue()
                    } else {
                        inputView.setTitleHint(addressTitle)
                        inputView.setValue(addressString)
                    }
                }
                else -> {
                    // Any other address field takes its value from the address, and an empty or
                    // null value clears the input.
                    val fieldData = addressData.getData(field.modelName)
                    if (fieldData.isNullOrEmpty()) {
                        inputView.clearValue()
                    } else {
                        inputView.setValue(fieldData)
                    }
                }
            }
        }
    }

    fun togglePickupDelivery() {
        // The address group is rebound with a SELECT_LOCATION item, and any chosen pre-order date
        // is dropped.
        val modelName = TextData(TextDataModelName.SELECT_LOCATION.toString(), false, PersonalFields.ADDRESS, type = null)
        val personalInfoModel = PersonalInfoFactory.create(modelName) ?: return

        addressView?.rebindItem(personalInfoModel)

        clearDeliveryDate()
    }

    private fun setSendOrderEnabled(enable: Boolean) {
        sendOrderButton.isEnabled = enable

        sendOrderButtonGP.apply {
            isEnabled = enable
            // The Google Pay button is dimmed to 40% when disabled; the plain button changes only
            // its enabled state.
            alpha = if (enable) 1f else 0.4f
        }
    }

    private fun addAddressPlaceholder(items: MutableList<PersonalInfoModel>?) {
        if (items == null) {
            return
        }

        val item = TextData(TextDataModelName.SELECT_ADDRESS.toString(), false, PersonalFields.ADDRESS, type = null)
        // Inserted at index 0 so the address picker is the first row of the group.
        items.addAll(
            0,
            listOfNotNull(PersonalInfoFactory.create(item)),
        )
    }

    private fun buildPersonalInfoModels(
        isPickup: Boolean,
        payments: List<Payment>,
        changeTextData: TextData?
    ): MutableList<PersonalInfoModel> {
        val items = mutableListOf<PersonalInfoModel>()

        // The pre-order field is added when pre-order settings are enabled or in pickup mode; its
        // name depends on the mode, and the feature flag sets whether it is required.
        if (AppSettings.getRegionalSettings()?.preOrderSettings.isEnable() || !AppModeHolder.isDelivery()) {
            val nameForField = if (isPickup) {
                TextDataModelName.PRE_ORDER_PREPARE_FOR.toString()
            } else {
                TextDataModelName.PRE_ORDER_DELIVER_TO.toString()
            }
            val item =
                TextData(nameForField, FeatureFlags.isPreOrderRequired(), PersonalFields.PREPAYMENT, type = null)
            items.addAll(
                listOfNotNull(PersonalInfoFactory.create(item)),
            )
        }

        if (orderPrice > 0) {
            // With several payments a PAYMENT_TYPE spinner is added; with exactly one, that
            // payment is applied directly and no selector is shown.
            if (payments.size > 1) {
                val item =
                    TextData(
                        TextDataModelName.PAYMENT_TYPE.toString(),
                        true,
                        PersonalFields.PREPAYMENT,
                        type = null
                    )
                items.addAll(
                    listOfNotNull(PersonalInfoFactory.create(item)),
                )
            } else {
                applyPayment(payments[0], false)
            }

            val cashPayments = payments.filter { it.isCash() }
            // A change field is added only when some payment is cash and the settings define
            // CHANGE; its required flag is also kept in changeRequired.
            if (CollectionChecks.isNotEmpty(cashPayments) && changeTextData != null) {
                val item =
                    TextData(
                        TextDataModelName.CHANGE.toString(),
                        changeTextData.required,
                        PersonalFields.PREPAYMENT,
                        type = null
                    )
                items.addAll(
                    listOfNotNull(PersonalInfoFactory.create(item)),
                )

                changeRequired = changeTextData.required
            }
        } else {
            // With a price of zero or less, no payment fields are built and an empty payment is
            // selected.
            selectedPayment =
                Payment.emptyPayment()
        }

        return items
    }

    private fun isPickupMode(): Boolean = !AppModeHolder.isDelivery()

    private fun setupSendButtons() {
        // Both buttons share one handler; masks for the current sender and recipient formats are
        // built for validation, which returns an error message or null.
        val listener =
            OnClickListener {
                val senderPhoneFormatted =
                    PhoneFormatter.getPhoneMask(phoneFormatId = getPhoneFormatId(TextDataModelName.SENDER_PHONE_NUMBER))
                val recipientPhoneFormatted =
                    PhoneFormatter.getPhoneMask(phoneFormatId = getPhoneFormatId(TextDataModelName.RECIPIENT_PHONE_NUMBER))

                val error = userDataStore.validate(inputViews, senderPhoneFormatted, recipientPhoneFormatted)
                if (error == null) {
                    // Values are saved before placing the order, so they persist even when a later
                    // check stops placement.
                    saveUser()
                    tryPlaceOrder()
                } else {
                    context.showDialog(error) {}
                }
            }

        sendOrderButton.setOnClickListener(listener)
        sendOrderButtonGP.setOnClickListener(listener)
    }

    private fun updateSendButtonVisibility(showGpButton: Boolean, animation: Boolean) {
        // The target button is chosen by payment kind, and nothing happens if it is already
        // visible, so reselecting the same kind does nothing.
        val showButton = if (showGpButton) sendOrderButtonGP else sendOrderButton
        val hideButton = if (showGpButton) sendOrderButton else sendOrderButtonGP

        if (showButton.visibility == View.VISIBLE) {
            return
        }

        if (animation) {
            // The reveal grows from the button centre to a radius equal to the width; a 300 px
            // wide button reaches every corner while its half-height stays under about 260 px.
            val radius = showButton.width.toFloat()

            revealAnimator?.cancel()
            revealAnimator = ViewAnimationUtils.createCircularReveal(
                showButton,
                showButton.width / 2,
                showButton.height / 2,
                0f,
                radius,
            )
            revealAnimator?.duration = 700
            revealAnimator?.interpolator = AccelerateInterpolator()
            revealAnimator?.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The other button is hidden only when the reveal ends, so no gap shows
                        // during the 700 ms.
                        ViewUtils.hide(hideButton)
                    }
                },
            )

            ViewUtils.show(showButton)
            // The button is shown and brought to the front before starting, so the reveal draws
            // over the outgoing one.
            showButton.bringToFront()
            revealAnimator?.start()
        } else {
            ViewUtils.show(showButton)
            ViewUtils.hide(hideButton)
        }
    }

    /**
     * Keeps only the first Google Pay entry and moves it to the front: [Cash, GP1, Card, GP2]
     * becomes [GP1, Cash, Card].
     */
    private fun moveGooglePayToTop(payments: MutableList<Payment>) {
        if (payments.none { it.isGooglePay() }) {
            return
        }
        val googlePay = payments.firstOrNull { it.isGooglePay() } ?: return
        payments.removeAll { it.isGooglePay() }
        payments.add(0, googlePay)
    }

    private fun selectCurrentPayment(payments: List<Payment>) {
        val currentTypeId = user.paymentTypeId ?: ""
        // A missing or unknown stored payment id falls back to index 0; with [GP, Cash, Card] and
        // a stored Cash id the index is 1, and an empty list returns.
        val index = payments.indexOfFirst { it.id == currentTypeId }.takeIf { it >= 0 } ?: 0
        val currentPayment = payments.getOrNull(index) ?: return
        // The index matches the spinner position because createPaymentView lists payment names in
        // the same order.
        inputViews.filterKeys { it.modelName == TextDataModelName.PAYMENT_TYPE }.values.firstOrNull()?.selectItem(
            index,
            false
        )
        applyPayment(currentPayment, false)
    }

    private fun getPhoneFormatId(modelName: TextDataModelName) =
        when (modelName) {
            TextDataModelName.SENDER_PHONE_NUMBER -> senderPhoneFormatId
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhoneFormatId
            else -> null
        }

    private fun createPaymentView(payments: List<Payment>): TitleListView {
        val view = TitleListView(context)

        view.setSpinnerItemsCreator {
            // Spinner names follow the payment order, so a selected position maps straight back to
            // payments[position].
            payments.map { payment -> payment.getName() }
        }

        view.setClickListener {
            when (it) {
                // Tapping a pre-order field opens the date picker at the current delivery date.
                TextDataModelName.PRE_ORDER_PREPARE_FOR,
                TextDataModelName.PRE_ORDER_DELIVER_TO,
                -> timeSlotHelper.showDatePicker(context, deliveryDate)
                else -> {
                }
            }
        }

        view.setSpinnerListenerCreator {
            object : ItemSelectListener {
                override fun onItemSelected(item: String, position: Int) {
                    applyPayment(payments[position])
                }
            }
        }

        timeSlotHelper.setOnErrorListener { message ->
            context.showDialog(message) {}
        }
        // The pre-order input is found lazily in this view; the chosen date is written as
        // formatted text and kept as deliveryDate.
        timeSlotHelper.setOnDateSelectedListener { date ->
            if (preOrderInput == null) {
                preOrderInput =
                    view.getViews().firstNotNullOfOrNull {
                        if (it.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR ||
                            it.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
                        ) {
                            it.value
                        } else {
                            null
                        }
                    }?.inputView
            }
            preOrderInput?.let {
                it.setText(
                    timeSlotHelper.formatDate(date)
                )
            }
            deliveryDate = date
        }
        timeSlotHelper.setOnClearListener { clearDeliveryDate() }

        return view
    }

    private fun applyPayment(payment: Payment, animationButtonChange: Boolean = true) {
        PaymentTracker.trackPaymentType(payment.getName())

        // The change field is only required for cash payments
        inputViews.forEach { (field, _) ->
            if (field.modelName == TextDataModelName.CHANGE && field is PersonalInfoModel) {
                // Inputs that are not PersonalInfoModel are skipped; for example a required CHANGE
                // setting with a card payment makes the field optional.
                field.isRequired = payment.isCash() && changeRequired
            }
        }

        // The CHANGE holder is found once in the prepayment view and then checked whenever the
        // payment is cash.
        if (preOrderView == null) {
            preOrderView = prepaymentView?.getViews()?.firstNotNullOfOrNull {
                if (it.key.modelName == TextDataModelName.CHANGE) {
                    it.value
                } else {
                    null
                }
            }
        }
        preOrderView?.setChecked(payment.isCash())

        // Animation runs only when a payment was already selected, which is why selectedPayment is
        // assigned after this call.
        updateSendButtonVisibility(payment.isGooglePay(), animationButtonChange && selectedPayment != null)
        selectedPayment = payment
    }

    private fun bindPhoneFormat(phoneModel: FieldItem, titleView: TitleListView) {
        val modelName = phoneModel.modelName
        // A flag tap hides the keyboard and then reports which phone field asked.
        val onFlagClick: () -> Unit = {
            ViewUtils.hideKeyboard(this)

            flagListListener?.let { it(modelName) }
        }

        val binder = PhoneFormatBinder()

        // The format id is read through a lambda each time, so later changes to the format id
        // fields are picked up.
        refreshPhoneNumberFields[modelName] = binder.create(phoneModel, titleView, onFlagClick, fieldsGroup, inputViews) {
            getPhoneFormatId(modelName)
        }

        binder.bind(phoneModel, titleView, onFlagClick)
    }

    /**
     * Form values, payment id and both phone format ids are merged into the user and stored in the
     * session; with no payment selected the id becomes null, so the next form falls back to the
     * first payment.
     */
    private fun saveUser() {
        user = userDataStore.updateUser(user, inputViews)
        user.paymentTypeId = selectedPayment?.id
        user.senderPhoneFormatId = senderPhoneFormatId
        user.recipientPhoneFormatId = recipientPhoneFormatId
        SessionHolder.setUser(user)
    }

    /**
     * The checks run in order: order placement allowed, pre-order date, then order-details access;
     * any failure stops here without building an order.
     */
    private fun tryPlaceOrder() {
        val manager = orderManager
        if (!manager.canPlaceOrder(context)) {
            return
        }

        if (!validateDeliveryDate() || !isOrderDetailsAvailable()) {
            return
        }

        submitOrder()
    }

    private fun submitOrder() {
        // Without a selected payment, no order is built and the listener is not called.
        val paymentMethod = selectedPayment ?: return
        val bonusesToPay = getBonusesToPay()
        val order = createOrder(inputViews, paymentMethod, bonusesToPay)
        listener?.onOrderReady(order, paymentMethod)
    }

    private fun validateDeliveryDate(): Boolean {
        // The date is checked only when the feature flag requires a pre-order date; an invalid one
        // is cleared so it must be picked again.
        if (!FeatureFlags.isPreOrderRequired()) {
            return true
        }

        val isValidDate = timeSlotHelper.isDateValid(deliveryDate, context)
        if (!isValidDate) {
            clearDeliveryDate()
        }
        return isValidDate
    }

    private fun isOrderDetailsAvailable(): Boolean {
        // Access is checked for the order-details menu entry.
        return AccessChecker.checkAccess(
            context,
            true,
            ReturnMenuTypeItem.ORDER_DETAILS
        )
    }

    private fun createOrder(
        currValues: Map<FieldItem, InputViewContract>,
        currentPaymentMethod: Payment,
        bonusesToPay: Double
    ): Order {
        return orderManager.buildOrder(currValues, currentPaymentMethod, deliveryDate, bonusesToPay)
    }

    private fun getBonusesToPay(): Double {
        // The basket's whole bonus balance is offered for payment.
        return basket.bonusBalance
    }

    /**
     * Uses the same lazy lookup of the pre-order input as the date listener; without such a field,
     * only the date is cleared.
     */
    private fun clearDeliveryDate() {
        if (preOrderInput == null) {
            preOrderInput =
                prepaymentView?.getViews()?.firstNotNullOfOrNull {
                    if (it.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR ||
                        it.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
                    ) {
                        it.value
                    } else {
                        null
                    }
                }?.inputView
        }

        deliveryDate = null
        preOrderInput?.clearValue()
    }
}
