/*
 * A profile screen view that shows a Client as a list of titled fields and switches between a
 * read-only mode and an edit mode for name, birthday and gender. bindClient rebuilds the list
 * through renderClient and buildFields, looks up each field's input view by model name, and resets
 * a saved snapshot of name, birthday and gender to the client's values. The toolbar item added in
 * onFinishInflate drives the mode. When leaving edit mode, it compares the current values with the
 * snapshot and calls the save listener only if something changed. Dialog and spinner callbacks are
 * separate classes that are given this view as an argument.
 */
package com.norneno.presentation.feature.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.Client
import com.norneno.data.dto.Gender
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_ADDRESSES
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_BALANCE_BONUSES
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_BIRTHDAY
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_CARD
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_GENDER
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_NAME
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_REFERRAL_CODE
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_USER_ID
import com.norneno.data.dto.vacancies.ClientCardType
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.base.BaseEditText
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.wheelPicker.CustomDateTimePicker
import datetime.CalendarProvider
import o2.button as actionButton
import o2.negativeButton as cancelButton
import o2.positiveButton as okButton
import extensions.bindView
import i2.formatCostNumber
import extensions.hide as flatHide
import extensions.show as flatShow
import i2.setVisible as flatShowOrHide
import extensions.getPrimaryColor
import i2.getString as getResString
import extensions.getRouter
import extensions.hideKeyboard
import utils.setTextStyle as setStyle
import extensions.showDialog
import extensions.showKeyboard
import utils.DialogUtils.createDialog as showPickerDialog
import extensions.showViewDialog
import icons.FieldItem
import input.InputType
import contract.InputViewContract
import q2.Screens
import g6.ReferralCodeFormatter as PromoCodeFormatter
import settings.AppSettings
import toolbaritems.FeedBackToolbarItem
import p3.TextFieldItem
import userview.UserView
import java.util.Calendar

/**
 * A RelativeLayout inflated from XML whose child views are resolved lazily by id. Calls that touch
 * children are only valid after inflation has finished.
 */
class UserViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserView {

    private val userToolbar: FSToolbar by bindView(R.id.userToolbar)
    private val userButton: PrimaryButtonView by bindView(R.id.userButton)
    private val userRefresh: SwipeRefreshLayout by bindView(R.id.userRefresh)
    private val userProgressView: View by bindView(R.id.userProgressView)
    private val userFields: LinearLayout by bindView(R.id.userFields)
    /**
     * The gender spinner items are built by mapping this array in order, so the spinner entries
     * follow this array's order.
     */
    internal val genders = Gender.values()
    /**
     * NONE shows the profile read-only with navigation rows active; EDIT lets name, birthday and
     * gender change and disables the other rows.
     */
    @Suppress("unused")
    private enum class UserViewState {
        NONE, EDIT
    }

    /**
     * Not reset when a new client is bound: bindClient reapplies whatever mode is current, so
     * rebinding during editing stays in edit mode.
     */
    private var state: UserViewState = UserViewState.NONE

    private var toolbarAction: FeedBackToolbarItem? = null

    private var nameInput: InputViewContract? = null
    // Members below marked internal are used by the dialog and listener callbacks
    internal var birthdayInput: InputViewContract? = null
    private var genderInput: InputViewContract? = null
    private var bonusesInput: InputViewContract? = null
    private var referralInput: InputViewContract? = null
    private var addressesInput: InputViewContract? = null
    private var cardInput: InputViewContract? = null

    internal var client: Client? = null

    /**
     * Working values for birthday and gender while editing; they are read on confirm instead of
     * the displayed text.
     */
    internal var birthdayValue: String? = null
    internal var gender: Gender? = null

    /**
     * Snapshot compared on confirm to decide whether the save listener fires. renderClient
     * overwrites it with the client's values, saveDraft with the current working values.
     */
    private var savedName: String? = null
    private var savedBirthday: String? = null
    private var savedGender: Gender? = null

    private var onSaveListener: ((String?, String?, Gender?) -> Unit)? = null
    internal var onLogoutListener: (() -> Unit)? = null
    internal var onDataRequestListener: ((String) -> Unit)? = null
    internal var onDeleteDataListener: (() -> Unit)? = null

    /**
     * The latest selectable year is 11 years before the current one; if the current year is Y, the
     * picker stops at Y - 11.
     */
    internal val datePicker = CustomDateTimePicker(context).apply {
        maxYear = CalendarProvider.now().get(Calendar.YEAR) - 11
    }

    /**
     * Created on the first birthday click and reused afterwards, always showing the same
     * datePicker instance.
     */
    private val dateTimeDialog by lazy {
        context.showPickerDialog(
            message = getResString(R.string.general_error_birthday),
            view = datePicker,
            listener = DateConfirmDialog(this)
        )
    }

    override fun setOnSaveListener(listener: (String?, String?, Gender?) -> Unit) {
        onSaveListener = listener
    }

    override fun setOnLogoutListener(listener: () -> Unit) {
        onLogoutListener = listener
    }

    override fun setOnRefreshListener(listener: () -> Unit) {
        userRefresh.setOnRefreshListener {
            listener()
        }
    }

    /**
     * The full overlay is skipped while the swipe indicator is already spinning, so only one
     * progress indicator shows at a time.
     */
    override fun showProgress() {
        if (!userRefresh.isRefreshing) {
            userProgressView.flatShow()
        }
    }

    /**
     * Clears both indicators, whichever one showProgress or a swipe started.
     */
    override fun hideProgress() {
        if (userRefresh.isRefreshing) {
            userRefresh.isRefreshing = false
        }
        userProgressView.flatHide()
    }

    override fun setOnDataRequestListener(listener: (String) -> Unit) {
        onDataRequestListener = listener
    }

    override fun getToolbar(): FSToolbar {
        return userToolbar
    }

    /**
     * renderClient must come first because it creates the input views; applyState then sets their
     * mode, since freshly built inputs do not reflect the current state. The picker is preset only
     * when a birth date exists, so the dialog opens on it.
     */
    override fun bindClient(client: Client?) {
        this.client = client
        renderClient(client)
        applyState(state)
        client?.dateOfBirth?.let { datePicker.date = it }
    }

    override fun setOnDeleteDataListener(listener: () -> Unit) {
        onDeleteDataListener = listener
    }

    /**
     * Name is taken from the input's current text, while birthday and gender come from the working
     * values set by the picker and spinner callbacks.
     */
    override fun saveDraft() {
        savedName = nameInput?.textValue
        savedBirthday = birthdayValue
        savedGender = gender
    }

    /**
     * Birthday is shown through the picker's formatter but stored raw. A null saved gender leaves
     * the current gender untouched.
     */
    override fun restoreDraft() {
        nameInput?.setValue(savedName)
        birthdayInput?.setValue(datePicker.formatDateString(savedBirthday))
        this.birthdayValue = savedBirthday

        savedGender?.let {
            genderInput?.setValue(getResString(it.hintRes))
            this.gender = it
        }
    }

    /**
     * Child lookups depend on inflation being complete, so the logout button, refresh colours and
     * toolbar item are configured here. setupToolbar also puts the view into NONE.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        userButton.text = getResString(R.string.general_logout)
        userButton.setOnClickListener { onLogoutClicked() }

        userRefresh.setColorSchemeColors(context.getPrimaryColor())

        setupToolbar()
    }

    /**
     * Appends a titled section below the field list with two rows: export data by email and delete
     * all data. Only the first row gets a divider, so the section ends without one.
     */
    private fun addActionItems() {
        val inflater = LayoutInflater.from(context).inflate(R.layout.custom_title_list, userFields, false)
        val header = inflater.findViewById<BaseTextView>(R.id.title_list_text)
        header.text = getResString(R.string.about_app_date)
        val actionsContainer = inflater.findViewById<ViewGroup>(R.id.title_list_items)
        addListItem(
            R.drawable.ic_download,
            getResString(R.string.download_date),
            actionsContainer,
            true,
            clickListener = {
                showEmailDialog()
            }
        )
        addListItem(
            R.drawable.ic_delete_basket,
            getResString(R.string.delete_all_data),
            actionsContainer,
            false,
            clickListener = {
                showDeleteDataDialog()
            }
        )
        userFields.addView(inflater)
    }

    /**
     * Inflates a row without attaching it and adds it to viewGroup explicitly at the end. The icon
     * is clickable only when a click listener is given. A null or empty value leaves the text
     * unset.
     */
    private fun addListItem(
        @DrawableRes iconRes: Int,
        title: String,
        viewGroup: ViewGroup,
        showDivider: Boolean,
        value: String? = null,
        clickListener: ((View) -> Unit)? = null
    ) {
        val inflater = LayoutInflater.from(context).inflate(R.layout.custom_title_list_item, viewGroup, false)
        val icon = inflater.findViewById<IconImageView>(R.id.title_list_item_icon)
        icon.setImageResource(iconRes)
        val text = inflater.findViewById<TextInputView>(R.id.title_list_item_text)
        text.applyInputType(InputType.CLICK_NEW)
        if (clickListener != null) {
            text.setIconClickEnabled(true)
            text.setClickListener(clickListener)
        } else {
            text.setIconClickEnabled(false)
        }
        text.setTitleHint(title)
        if (value?.isNotEmpty() == true) {
            text.setText(value)
        }
        text.resetValue(animated = false)
        val divider = inflater.findViewById<View>(R.id.title_list_item_divider)
        divider.flatShowOrHide(showDivider)
        viewGroup.addView(inflater)
    }

    /**
     * Clearing first means a null client leaves an empty list with no action section.
     */
    private fun renderClient(client: Client?) {
        userFields.removeAllViews()

        if (client == null) return

        val titleList = TitleListView(context)
        val fields = buildFields(client)
        // Row clicks are dispatched by model name; rows not listed here ignore clicks.
        titleList.setClickListener {
            when (it) {
                CLIENT_BALANCE_BONUSES -> navigateToBonuses()
                CLIENT_REFERRAL_CODE -> showReferralCodeDialog()
                CLIENT_ADDRESSES -> navigateToAddresses()
                CLIENT_CARD -> openCardScreen()
                else -> Unit
            }
        }
        // Only the gender row gets spinner items and a spinner listener; every other row gets null
        // from both creators.
        titleList.setSpinnerItemsCreator {
            when (it) {
                CLIENT_GENDER -> genders.map {
                    getResString(it.hintRes)
                }
                else -> null
            }
        }
        titleList.setSpinnerListenerCreator {
            when (it) {
                CLIENT_GENDER -> GenderSpinnerListener(this)
                else -> null
            }
        }
        titleList.setTitleAndItems(null, fields, userFields)
        userFields.addView(titleList)

        // Lookups happen after setTitleAndItems because the input views exist only then. A row
        // that buildFields left out, such as gender when the client has none, yields null, and
        // applyState then skips it.
        nameInput = titleList.findInputView(CLIENT_NAME)
        birthdayInput = titleList.findInputView(CLIENT_BIRTHDAY)
        genderInput = titleList.findInputView(CLIENT_GENDER)
        bonusesInput = titleList.findInputView(CLIENT_BALANCE_BONUSES)
        referralInput = titleList.findInputView(CLIENT_REFERRAL_CODE)
        addressesInput = titleList.findInputView(CLIENT_ADDRESSES)
        cardInput = titleList.findInputView(CLIENT_CARD)

        // Rebinding replaces the snapshot and working values with the client's data, discarding
        // any unsaved edits.
        savedName = client.name
        savedBirthday = client.dateOfBirth

        birthdayValue = client.dateOfBirth

        savedGender = client.gender
        gender = client.gender

        addActionItems()
    }

    /**
     * Builds rows in a fixed order: user id, phone, name, birthday, optional gender, optional
     * bonus balance, optional referral code, addresses, optional card. Example: bonuses off with
     * referral on gives neither a bonus row nor a referral row, because the referral row also
     * requires bonuses.
     */
    private fun buildFields(client: Client): List<FieldItem> {
        val bonusesEnabled = AppSettings.isBonusesEnabled()
        val hasReferralProgram = AppSettings.isReferralFeatureOn()
        val items = mutableListOf<FieldItem>()

        items += TextFieldItem(
            CLIENT_USER_ID,
            getResString(CLIENT_USER_ID.hintResId),
            client.userId
        )
        items += TextFieldItem(
            CLIENT_PHONE,
            getResString(CLIENT_PHONE.hintResId),
            client.phone?.number
        ).apply {
            setPhoneFormatId(client.phone?.formatId)
        }

        items += TextFieldItem(
            CLIENT_NAME,
            getResString(CLIENT_NAME.hintResId),
            client.name
        )
        items += TextFieldItem(
            CLIENT_BIRTHDAY,
            getResString(CLIENT_BIRTHDAY.hintResId),
            datePicker.formatDateString(client.dateOfBirth)
        )

        // A client without a gender gets no gender row, so gender cannot be chosen in edit mode
        // for that client.
        client.gender?.let {
            items += TextFieldItem(
                CLIENT_GENDER,
                getResString(CLIENT_GENDER.hintResId),
                getResString(it.hintRes),
                InputType.SPINNER
            )
        }
        // Built here, added after the bonus fields
        val addressesItem = TextFieldItem(
            CLIENT_ADDRESSES,
            getResString(CLIENT_ADDRESSES.hintResId),
            null,
            InputType.CLICK_NEW
        )
        // The bonus row is clickable only when bonus editing is allowed; otherwise it is plain
        // text.
        if (bonusesEnabled) {
            val bonusesEditable = AppSettings.canEditBonuses()
            items += TextFieldItem(
                CLIENT_BALANCE_BONUSES,
                getResString(CLIENT_BALANCE_BONUSES.hintResId),
                client.balance?.toDouble()?.formatCostNumber(),
                if (bonusesEditable) InputType.CLICK else InputType.TEXT
            )
        }
        if (bonusesEnabled && hasReferralProgram) {
            items += TextFieldItem(
                CLIENT_REFERRAL_CODE,
                getResString(CLIENT_REFERRAL_CODE.hintResId),
                PromoCodeFormatter.format(client.promoCode),
                InputType.CLICK
            )
        }
        items += addressesItem
        // The card row appears when either code is non-empty; openCardScreen then picks which one
        // to show.
        if (!client.qrCode.isNullOrEmpty() || !client.barCode.isNullOrEmpty()) {
            items += TextFieldItem(
                CLIENT_CARD,
                getResString(CLIENT_CARD.hintResId),
                null,
                InputType.CLICK_NEW
            )
        }

        return items
    }

    /**
     * Linear search over the title list's input views, returning the first whose key has the given
     * model name, or null if none matches.
     */
    private fun TitleListView.findInputView(model: TextDataModelName): InputViewContract? {
        for ((key, value) in getInputViews()) {
            if (key.modelName == model) {
                return value
            }
        }
        return null
    }

    /**
     * Navigation is ignored in edit mode. applyState also disables these rows then, so this is a
     * second guard.
     */
    private fun navigateToAddresses() {
        if (state != UserViewState.NONE) return
        getRouter().navigate(Screens.addressesScreen(), false)
    }

    private fun navigateToBonuses() {
        if (state != UserViewState.NONE) return
        getRouter().navigate(Screens.bonusesScreen(), false)
    }

    /**
     * A QR code takes precedence over a bar code. When both are empty, nothing happens.
     */
    private fun openCardScreen() {
        when {
            !client?.qrCode.isNullOrEmpty() ->
                getRouter().navigate(Screens.clientCardScreen(client?.qrCode, ClientCardType.QR_CODE), false)
            !client?.barCode.isNullOrEmpty() ->
                getRouter().navigate(Screens.clientCardScreen(client?.barCode, ClientCardType.BAR_CODE), false)
        }
    }

    private fun setupToolbar() {
        val action = FeedBackToolbarItem()
        getToolbar().addItem(action)
        this.toolbarAction = action
        // In edit mode, an empty name shows an error and returns before the toggle, so the view
        // stays in edit mode. Otherwise the save listener fires only if name, birthday or gender
        // differs from the snapshot. In either case the keyboard is then hidden and the mode
        // flips.
        action.setOnClick {
            if (state == UserViewState.EDIT) {
                val newValue = nameInput?.textValue
                val newBirthday = birthdayValue
                val newGender = gender

                if (newValue.isNullOrEmpty()) {
                    context.showDialog(
                        messageRes = R.string.auth_error_empty_name,
                        init = { }
                    )
                    return@setOnClick
                }

                if (newValue != savedName || newBirthday != savedBirthday || newGender != savedGender) {
                    onSaveListener?.invoke(newValue, newBirthday, newGender)
                }
            }
            hideKeyboard()
            toggleEditState()
        }
        setState(UserViewState.NONE)
    }

    /**
     * The two branches mirror each other: NONE makes name and birthday plain text, removes the
     * birthday click, enables navigation rows and shows the logout button. EDIT makes name
     * editable, birthday open the picker, enables gender, disables navigation rows and hides
     * logout. The bonus row in NONE follows the editing setting.
     */
    private fun applyState(state: UserViewState) {
        when (state) {
            UserViewState.NONE -> {
                toolbarAction?.setIcon(R.drawable.ic_pencil)
                nameInput?.apply {
                    setInputViewType(InputType.TEXT)
                    setEnabledState(false)
                }
                birthdayInput?.apply {
                    setInputViewType(InputType.TEXT)
                    setClickListener(null)
                }
                genderInput?.setEnabledState(false)
                bonusesInput?.setEnabledState(AppSettings.canEditBonuses())
                referralInput?.setEnabledState(true)
                addressesInput?.setEnabledState(true)
                cardInput?.setEnabledState(true)

                userButton.flatShowOrHide(true)
            }
            UserViewState.EDIT -> {
                toolbarAction?.setIcon(R.drawable.ic_done)
                nameInput?.apply {
                    setInputViewType(InputType.EDIT)
                    setEnabledState(true)
                }
                birthdayInput?.apply {
                    setInputViewType(InputType.CLICK)
                    setClickListener {
                        onBirthdayClicked()
                    }
                }
                genderInput?.setEnabledState(true)
                bonusesInput?.setEnabledState(false)
                referralInput?.setEnabledState(false)
                addressesInput?.setEnabledState(false)
                cardInput?.setEnabledState(false)

                userButton.flatShowOrHide(false)
            }
        }
    }

    /**
     * Logout runs only through the confirmation dialog's callback, not directly on click.
     */
    private fun onLogoutClicked() {
        context.showDialog(
            messageRes = R.string.sure_want_to_log_out,
            init = ConfirmDialog(this)
        )
    }

    private fun onBirthdayClicked() {
        dateTimeDialog.show()
    }

    /**
     * Flips between the two modes; called from the toolbar click after any save.
     */
    private fun toggleEditState() {
        val nextState = if (state == UserViewState.NONE) {
            UserViewState.EDIT
        } else {
            UserViewState.NONE
        }
        setState(nextState)
    }

    /**
     * The only place that writes state, keeping the field mode and the toolbar icon in step with
     * it.
     */
    private fun setState(state: UserViewState) {
        this.state = state
        applyState(state)
    }

    /**
     * Needs a bound client and read-only mode. Missing bonus settings make each amount 0.
     */
    private fun showReferralCodeDialog() {
        if (client == null) return
        if (state != UserViewState.NONE) return

        val setting: BonusesSettings? = AppSettings.getBonusesSettings()

        val receive = setting?.ruleSettings?.accrual?.referral?.inviter ?: .0
        val send = setting?.ruleSettings?.accrual?.referral?.invited ?: .0
        val percent = setting?.ruleSettings?.accrual?.referral?.percent ?: .0

        // The base text formats the inviter and invited amounts. The percent sentence is appended
        // only when percent is above 0, with "%" passed as a format argument. Example: inviter
        // 100, invited 50, percent 0 gives only the base sentence.
        var promoDescription = String.format(
            getResString(R.string.bonus_refferal_code_description),
            receive.formatCostNumber(),
            send.formatCostNumber()
        )
        if (percent > .0) {
            val promoPercent = String.format(
                getResString(R.string.bonus_refferal_code_description_percent),
                percent.formatCostNumber(),
                "%"
            )
            promoDescription += " $promoPercent"
        }

        context.showDialog(
            message = promoDescription
        ) {
            actionButton(
                text = R.string.general_copy_code,
                onClick = CopyPromoCodeAction(this@UserViewImpl)
            )
            cancelButton(onClick = { })
        }
    }

    /**
     * Deletion happens only through the confirm button's action; cancel does nothing.
     */
    private fun showDeleteDataDialog() {
        context.showDialog(
            message = getResString(R.string.delete_data_description)
        ) {
            okButton(onClick = DeleteDataAction(this@UserViewImpl))
            cancelButton(onClick = { })
        }
    }

    /**
     * Builds a single-line email field used as the dialog's content. Its text reaches the text
     * dialog callback together with this view.
     */
    private fun showEmailDialog() {
        val emailInput = BaseEditText(context)
        emailInput.setStyle(R.style.ValueTextStyle)
        emailInput.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Focus and the keyboard are requested after a delay equal to the dialog animation
        // duration, scheduled before the dialog is shown, so they take effect once the dialog is
        // on screen.
        this.postDelayed({
            focusInput(emailInput)
        }, context.resources.getInteger(R.integer.dialog_anim_duration).toLong())
        context.showViewDialog(
            title = getResString(R.string.email_for_receive),
            customView = emailInput,
            callbacks = TextInputDialog(emailInput, this@UserViewImpl)
        )
    }

    private fun focusInput(emailInput: BaseEditText) {
        emailInput.requestFocus()
        emailInput.showKeyboard()
    }
}
