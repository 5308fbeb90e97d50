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
import calendar.CalendarProvider
import dialogs.actionButton
import dialogs.cancelButton
import dialogs.okButton
import extensions.bindView
import extensions.dCurrencyFormat
import extensions.flatHide
import extensions.flatShow
import extensions.flatShowOrHide
import extensions.getPrimaryColor
import extensions.getResString
import extensions.getRouter
import extensions.hideKeyboard
import extensions.setStyle
import extensions.showActionsDialog
import extensions.showKeyboard
import extensions.showMessageDialog
import extensions.showPickerDialog
import extensions.showViewDialog
import extensions.surfaceFractionFormat
import icons.FieldItem
import inputtype.InputType
import inputview.InputViewContract
import navigation.Screens
import promo.PromoCodeFormatter
import settings.AppSettings
import toolbaritems.FeedBackToolbarItem
import userfields.TextFieldItem
import userview.UserView
import java.util.Calendar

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
    private val genders = Gender.values()
    @Suppress("unused")
    private enum class UserViewState {
        NONE, EDIT
    }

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

    internal var birthdayValue: String? = null
    internal var gender: Gender? = null

    private var savedName: String? = null
    private var savedBirthday: String? = null
    private var savedGender: Gender? = null

    private var onSaveListener: ((String?, String?, Gender?) -> Unit)? = null
    internal var onCloseListener: (() -> Unit)? = null
    internal var onNameChangeListener: ((String) -> Unit)? = null
    internal var onLogoutListener: (() -> Unit)? = null

    internal val datePicker = CustomDateTimePicker(context).apply {
        setMaxYear(CalendarProvider.get().get(Calendar.YEAR) - 11)
    }

    private val dateTimeDialog by lazy {
        context.showPickerDialog(
            attentionText = getResString(R.string.general_error_birthday),
            customView = datePicker,
            callback = DateConfirmDialog(this)
        )
    }

    override fun setOnSaveListener(listener: (String?, String?, Gender?) -> Unit) {
        onSaveListener = listener
    }

    override fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    override fun setOnRefreshListener(listener: () -> Unit) {
        userRefresh.setOnRefreshListener {
            listener()
        }
    }

    override fun showProgress() {
        if (!userRefresh.isRefreshing) {
            userProgressView.flatShow()
        }
    }

    override fun hideProgress() {
        if (userRefresh.isRefreshing) {
            userRefresh.isRefreshing = false
        }
        userProgressView.flatHide()
    }

    override fun setOnNameChangeListener(listener: (String) -> Unit) {
        onNameChangeListener = listener
    }

    override fun getToolbar(): FSToolbar {
        return userToolbar
    }

    override fun bindClient(client: Client?) {
        this.client = client
        renderClient(client)
        applyState(state)
        client?.dateOfBirth?.let { datePicker.setDate(it) }
    }

    override fun setOnLogoutListener(listener: () -> Unit) {
        onLogoutListener = listener
    }

    override fun saveDraft() {
        savedName = nameInput?.getTextValue()
        savedBirthday = birthdayValue
        savedGender = gender
    }

    override fun restoreDraft() {
        nameInput?.setInputValue(savedName)
        birthdayInput?.setInputValue(datePicker.formatDateString(savedBirthday))
        this.birthdayValue = savedBirthday

        savedGender?.let {
            genderInput?.setInputValue(getResString(it.hintRes))
            this.gender = it
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        userButton.text = getResString(R.string.general_logout)
        userButton.setOnClickListener { onLogoutClicked() }

        userRefresh.setColorSchemeColors(context.getPrimaryColor())

        setupToolbar()
    }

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
        text.applyInputViewType(InputType.CLICK_NEW)
        if (clickListener != null) {
            text.setClickEnabled(true)
            text.setInputClickListener(clickListener)
        } else {
            text.setClickEnabled(false)
        }
        text.setTitleHint(title)
        if (value?.isNotEmpty() == true) {
            text.setInitialValue(value)
        }
        text.updateInputState(animate = false)
        val divider = inflater.findViewById<View>(R.id.title_list_item_divider)
        divider.flatShowOrHide(showDivider)
        viewGroup.addView(inflater)
    }

    private fun renderClient(client: Client?) {
        userFields.removeAllViews()

        if (client == null) return

        val titleList = TitleListView(context)
        val fields = buildFields(client)
        titleList.setClickListener {
            when (it) {
                CLIENT_BALANCE_BONUSES -> navigateToBonuses()
                CLIENT_REFERRAL_CODE -> showReferralCodeDialog()
                CLIENT_ADDRESSES -> navigateToAddresses()
                CLIENT_CARD -> openCardScreen()
                else -> Unit
            }
        }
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
                CLIENT_GENDER -> ItemSelectListener(this)
                else -> null
            }
        }
        titleList.setTitleAndItems(null, fields, userFields)
        userFields.addView(titleList)

        nameInput = titleList.findInputView(CLIENT_NAME)
        birthdayInput = titleList.findInputView(CLIENT_BIRTHDAY)
        genderInput = titleList.findInputView(CLIENT_GENDER)
        bonusesInput = titleList.findInputView(CLIENT_BALANCE_BONUSES)
        referralInput = titleList.findInputView(CLIENT_REFERRAL_CODE)
        addressesInput = titleList.findInputView(CLIENT_ADDRESSES)
        cardInput = titleList.findInputView(CLIENT_CARD)

        savedName = client.name
        savedBirthday = client.dateOfBirth

        birthdayValue = client.dateOfBirth

        savedGender = client.gender
        gender = client.gender

        addActionItems()
    }

    private fun buildFields(client: Client): List<FieldItem> {
        val remoteConfig = AppSettings
        val useMainSettings = remoteConfig.useMainSettings()
        val hasReferralProgram = remoteConfig.hasBonusReferralProgram()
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
        if (useMainSettings) {
            val bonusesEditable = remoteConfig.canEditBonuses()
            items += TextFieldItem(
                CLIENT_BALANCE_BONUSES,
                getResString(CLIENT_BALANCE_BONUSES.hintResId),
                client.balance?.toDouble()?.dCurrencyFormat(),
                if (bonusesEditable) InputType.CLICK else InputType.TEXT
            )
        }
        if (useMainSettings && hasReferralProgram) {
            items += TextFieldItem(
                CLIENT_REFERRAL_CODE,
                getResString(CLIENT_REFERRAL_CODE.hintResId),
                PromoCodeFormatter.format(client.promoCode),
                InputType.CLICK
            )
        }
        items += addressesItem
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

    private fun TitleListView.findInputView(model: TextDataModelName): InputViewContract? {
        for ((key, value) in inputViews) {
            if (key.modelName == model) {
                return value
            }
        }
        return null
    }

    private fun navigateToAddresses() {
        if (state != UserViewState.NONE) return
        getRouter().navigateTo(Screens.addressesScreen(), false)
    }

    private fun navigateToBonuses() {
        if (state != UserViewState.NONE) return
        getRouter().navigateTo(Screens.bonusesScreen(), false)
    }

    private fun openCardScreen() {
        when {
            !client?.qrCode.isNullOrEmpty() ->
                getRouter().navigateTo(Screens.clientCardScreen(client?.qrCode, ClientCardType.QR_CODE), false)
            !client?.barCode.isNullOrEmpty() ->
                getRouter().navigateTo(Screens.clientCardScreen(client?.barCode, ClientCardType.BAR_CODE), false)
        }
    }

    private fun setupToolbar() {
        val action = FeedBackToolbarItem()
        getToolbar().addItem(action)
        this.toolbarAction = action
        action.setOnClickAction {
            if (state == UserViewState.EDIT) {
                val newValue = nameInput?.getTextValue()
                val newBirthday = birthdayValue
                val newGender = gender

                if (newValue.isNullOrEmpty()) {
                    context.showMessageDialog(
                        messageRes = R.string.auth_error_empty_name,
                        callbacks = { }
                    )
                    return@setOnClickAction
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

    private fun applyState(state: UserViewState) {
        when (state) {
            UserViewState.NONE -> {
                toolbarAction?.setIcon(R.drawable.ic_pencil)
                nameInput?.apply {
                    setInputViewType(InputType.TEXT)
                    setInputEnabled(false)
                }
                birthdayInput?.apply {
                    setInputViewType(InputType.TEXT)
                    setInputClickListener(null)
                }
                genderInput?.setInputEnabled(false)
                bonusesInput?.setInputEnabled(AppSettings.canEditBonuses())
                referralInput?.setInputEnabled(true)
                addressesInput?.setInputEnabled(true)
                cardInput?.setInputEnabled(true)

                userButton.flatShowOrHide(true)
            }
            UserViewState.EDIT -> {
                toolbarAction?.setIcon(R.drawable.ic_done)
                nameInput?.apply {
                    setInputViewType(InputType.EDIT)
                    setInputEnabled(true)
                }
                birthdayInput?.apply {
                    setInputViewType(InputType.CLICK)
                    setInputClickListener {
                        onBirthdayClicked()
                    }
                }
                genderInput?.setInputEnabled(true)
                bonusesInput?.setInputEnabled(false)
                referralInput?.setInputEnabled(false)
                addressesInput?.setInputEnabled(false)
                cardInput?.setInputEnabled(false)

                userButton.flatShowOrHide(false)
            }
        }
    }

    private fun onLogoutClicked() {
        context.showMessageDialog(
            messageRes = R.string.sure_want_to_log_out,
            callbacks = ConfirmDialog(this)
        )
    }

    private fun onBirthdayClicked() {
        dateTimeDialog.show()
    }

    private fun toggleEditState() {
        val nextState = if (state == UserViewState.NONE) {
            UserViewState.EDIT
        } else {
            UserViewState.NONE
        }
        setState(nextState)
    }

    private fun setState(state: UserViewState) {
        this.state = state
        applyState(state)
    }

    private fun showReferralCodeDialog() {
        if (client == null) return
        if (state != UserViewState.NONE) return

        val appSettings = AppSettings
        val setting: BonusesSettings? = appSettings.getBonusesSettings()

        val receive = setting?.ruleSettings?.accrual?.referral?.inviter ?: .0
        val send = setting?.ruleSettings?.accrual?.referral?.invited ?: .0
        val percent = setting?.ruleSettings?.accrual?.referral?.percent ?: .0

        var promoDescription = String.format(
            getResString(R.string.bonus_refferal_code_description),
            receive.dCurrencyFormat(),
            send.dCurrencyFormat()
        )
        if (percent > .0) {
            val promoPercent = String.format(
                getResString(R.string.bonus_refferal_code_description_percent),
                percent.surfaceFractionFormat(),
                "%"
            )
            promoDescription += " $promoPercent"
        }

        context.showActionsDialog(
            message = promoDescription
        ) {
            actionButton(
                text = R.string.general_copy_code,
                callbacks = CopyPromoCodeAction(this@UserViewImpl)
            )
            cancelButton(callbacks = { })
        }
    }

    private fun showDeleteDataDialog() {
        context.showActionsDialog(
            message = getResString(R.string.delete_data_description)
        ) {
            okButton(callbacks = CancelCallbackAction(this@UserViewImpl))
            cancelButton(callbacks = { })
        }
    }

    private fun showEmailDialog() {
        val emailInput = BaseEditText(context)
        emailInput.setStyle(R.style.ValueTextStyle)
        emailInput.inputType = EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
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
