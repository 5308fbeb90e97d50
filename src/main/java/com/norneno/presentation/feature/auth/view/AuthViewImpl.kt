/*
 * Runs a sign-up and code-confirmation screen as a RelativeLayout that switches between a profile
 * form (name, birthday, gender), a six-digit PIN entry, and Telegram or phone-call prompts by
 * showing and hiding containers in setState. Form edits and server data are written into the
 * shared authDto. Each user action ends by handing authDto to the submit listener, and every such
 * hand-off is skipped while authDto is null. A main-looper Handler reposts timerRunnable each
 * second to count down a 60-second resend window, measured from the last send time kept in
 * SessionHolder.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import attempts.SendCodeAttempts
import authview.AuthState
import authview.AuthView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Gender
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.auth.AuthMethodTypes
import com.norneno.data.dto.auth.AuthMethods
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.pinCode.PinEntryEditText
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.wheelPicker.CustomDateTimePicker
import containers.ContainerRefresher
import icons.FieldItem
import datetime.CalendarProvider
import helpers.CountryCodeFormatter
import input.InputType
import contract.InputViewContract
import p3.TextFieldItem as TitleListItem
import phone.PhoneFormatter
import m1.AppModeHolder
import m1.SessionHolder
import b2.FieldValidator
import utils.DialogUtils.createDialog
import utils.DialogUtils.showMessage
import i2.ResourceUtils
import i2.ViewUtils
import extensions.bindView as lazyFind
import java.util.Calendar
import kotlin.collections.LinkedHashMap

class AuthViewImpl @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             @AttrRes defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr),
        AuthView {

    private val sendCodeAgainView: BaseTextView by lazyFind(R.id.registrationSendCodeAgain)
    private val codeSmsView: BaseTextView by lazyFind(R.id.registrationCodeSms)
    private val phoneView: BaseTextView by lazyFind(R.id.registrationPhone)
    private val toolbarView: FSToolbar by lazyFind(R.id.registrationToolbar)
    private val fieldsContainer: LinearLayout by lazyFind(R.id.registrationFields)
    private val pinView: PinEntryEditText by lazyFind(R.id.registrationPinView)
    private val textContainer: LinearLayout by lazyFind(R.id.registrationTextContainer)
    private val pinContainer: LinearLayout by lazyFind(R.id.registrationPinContainer)
    private val pinBottomContainer: LinearLayout by lazyFind(R.id.registrationPinBottomContainer)
    private val buttonView: PrimaryButtonView by lazyFind(R.id.registrationButton)
    private val progressView: View by lazyFind(R.id.registrationProgressView)
    private val sendCodeTimerView: BaseTextView by lazyFind(R.id.registrationSendCodeTimer)
    private val containerView: LinearLayout by lazyFind(R.id.registrationContainer)

    internal val genders = Gender.values()
    private val inputViews: MutableMap<FieldItem, InputViewContract> = LinkedHashMap()
    private val validator: FieldValidator by lazy { ModelFactory() }
    /**
     * Starts as SUCCESS rather than SIGN_UP because setState returns early on an equal state;
     * onFinishInflate's setState(SIGN_UP) would otherwise leave every container in its inflated
     * visibility.
     */
    private var state: AuthState = AuthState.SUCCESS
    /**
     * Built lazily on first access, so the isShowing check in onDetachedFromWindow also creates it
     * when it was never shown.
     */
    private val dateTimeDialog: AlertDialog by lazy {
        context.createDialog(message = ResourceUtils.getString(R.string.general_error_birthday), view = wheelPicker, listener = BirthdayDialogBuilder(this))
    }
    internal val wheelPicker = CustomDateTimePicker(context).apply {
        // If the current year is Y, the latest selectable birth year is Y - 11.
        maxYear = CalendarProvider.now()[Calendar.YEAR] - 11
    }

    internal var authDto: AuthDto? = null
    private var submitListener: ((AuthDto) -> Unit)? = null
    /**
     * Bound to the main looper so timerRunnable can touch views directly.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    internal var titleListView: TitleListView? = null

    /**
     * Reads through to authDto and is null whenever no dto has been set.
     */
    override val authMethods: AuthMethods?
        get() = authDto?.methods

    /**
     * The title list must exist before setState runs, and setState(SIGN_UP) takes effect only
     * because state starts as SUCCESS.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshContainer()
        toolbarView.navigationClickListener = { }
        setupTitleList()
        buttonView.setOnClickListener { onNextClick(it) }
        // Submits automatically once the sixth digit is entered, with the same path as the button
        // in PIN state.
        pinView.setPinCodeListener { if (it.length == 6) submitPin() }
        setState(AuthState.SIGN_UP)
        sendCodeAgainView.setOnClickListener(::onSendCodeAgainClick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (dateTimeDialog.isShowing) {
            dateTimeDialog.dismiss()
        }
        // Stops the countdown chain so it does not keep reposting after the view is detached.
        handler.removeCallbacks(timerRunnable)
    }

    private fun notifySubmitListener() {
        authDto?.let { submitListener?.invoke(it) }
    }

    /**
     * PIN state submits the code, and Telegram and phone-call states forward authDto unchanged.
     * Any other state validates the form fields first and only requests a code when the validator
     * returns no error message.
     */
    private fun onNextClick(v: View) {
        val currentState = state

        if (currentState == AuthState.PIN) {
            submitPin()
        } else if (currentState == AuthState.TELEGRAM || currentState == AuthState.PHONE_CALL) {
            authDto?.let { submitListener?.invoke(it) }
        } else {
            val error = validator.validate(inputViews, null)
            if (error != null) {
                context.showMessage(error) { }
            } else {
                ViewUtils.hideKeyboard(this)
                requestCode()
            }
        }
    }

    private fun onSendCodeAgainClick(v: View) {
        requestCode()
    }

    /**
     * Shorter codes show the length error with 6 inserted and do not submit. On success the code
     * is stored in authDto before the listener runs, then the PIN field is cleared for a possible
     * retry.
     */
    private fun submitPin() {
        val code = pinView.getPinCode()
        if (code.length < 6) {
            context.showMessage(String.format(ResourceUtils.getString(R.string.auth_error_code_length), "6")) { }
        } else {
            authDto?.code = code
            authDto?.let { submitListener?.invoke(it) }

            ViewUtils.hideKeyboard(this)
            pinView.clearPin()
        }
    }

    /**
     * For code-based methods this enforces the 60-second cooldown. With the last send 45 s ago,
     * diff is 45, so it shows a 15-second message and returns without counting an attempt.
     * Telegram and call-to-number skip both the cooldown and the attempt counter. In every case
     * that gets past the check, the old code is cleared before submitting, and the timer restarts
     * with now as the last send time.
     */
    private fun requestCode() {
        if (authDto?.methods?.current != AuthMethodTypes.TELEGRAM && authDto?.methods?.current != AuthMethodTypes.CALL_TO_NUMBER) {
            if (getDiffSendCodeSeconds() <= 60) {
                context.showMessage(getTimerTextWithSeconds()) { }
                return
            }
            SendCodeAttempts.counter++
        }
        authDto?.code = null
        pinView.clearPin()
        authDto?.let { submitListener?.invoke(it) }
        startSendCodeTimer()
    }

    /**
     * Hiding the progress indicator re-enables PIN input, and showing it blocks typing while a
     * request is in flight.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (!visible) {
            ViewUtils.hide(progressView)
            pinView.setEnabled(true)
        } else if (visible) {
            ViewUtils.show(progressView)
            pinView.setEnabled(false)
        }
    }

    private fun refreshContainer() {
        ContainerRefresher.refresh(containerView)
    }

    /**
     * Picks the hint by current method, and only call-to-number fills in authDto.callPhone. The
     * chosen text is then passed through String.format with an empty argument. A null phone shows
     * as an empty string.
     */
    private fun updateCodeHints() {
        codeSmsView.setText(String.format(when (authDto?.methods?.current) {
            AuthMethodTypes.SMS_CODE -> ResourceUtils.getString(R.string.auth_code_from_sms)
            AuthMethodTypes.TELEGRAM -> ResourceUtils.getString(R.string.auth_action_telegram)
            AuthMethodTypes.CALL_TO_NUMBER -> String.format(ResourceUtils.getString(R.string.auth_action_phone_call), authDto?.callPhone)
            else -> ResourceUtils.getString(R.string.auth_code_from_call)
        }, ""))
        val phone = CountryCodeFormatter.format(mode = AppModeHolder.currentPhoneFormat())
        phoneView.setText(PhoneFormatter.formatPhone(authDto?.phone, phone) ?: "")
    }

    /**
     * The resend label describes the next method, and any other next method gives an empty label.
     */
    private fun getAgainText(): String {
        return when (authDto?.methods?.next) {
            AuthMethodTypes.SMS_CODE -> ResourceUtils.getString(R.string.auth_code_send)
            AuthMethodTypes.CALL_CODE -> ResourceUtils.getString(R.string.auth_call_send_again)
            else -> ""
        }
    }

    /**
     * Integer division truncates, so 59999 ms since the last send counts as 59 seconds.
     */
    private fun getDiffSendCodeSeconds(): Long {
        return (CalendarProvider.now().timeInMillis - SessionHolder.lastSendTime()) / 1000
    }

    private fun getTimerText(): String {
        return ResourceUtils.getString(R.string.auth_send_again)
    }

    /**
     * Remaining seconds are 60 minus elapsed: 45 elapsed gives 15, and exactly 60 elapsed gives 0.
     * Callers use it only while elapsed is at most 60.
     */
    private fun getTimerTextWithSeconds(): String {
        val seconds = (60 - getDiffSendCodeSeconds()).toInt()
        val secStr = ResourceUtils.getFormattedString(R.string.plurals_seconds_few, seconds, seconds)
        return String.format(getTimerText(), secStr)
    }

    /**
     * Clears inputViews first so only the fields of this freshly built list are validated. Name
     * and birthday text go into authDto through the value listener, birthday opens the
     * wheel-picker dialog on click, and gender is a spinner whose labels follow the order of
     * genders.
     */
    private fun setupTitleList() {
        inputViews.clear()
        titleListView = TitleListView(context).apply {
            val items = mutableListOf(TitleListItem(TextDataModelName.CLIENT_NAME, ResourceUtils.getString(TextDataModelName.CLIENT_NAME.hintResId)),
                    TitleListItem(TextDataModelName.CLIENT_BIRTHDAY, ResourceUtils.getString(TextDataModelName.CLIENT_BIRTHDAY.hintResId), false, InputType.CLICK, false),
                    TitleListItem(TextDataModelName.CLIENT_GENDER, ResourceUtils.getString(TextDataModelName.CLIENT_GENDER.hintResId), false, InputType.SPINNER, false))
            setClickListener { _ -> dateTimeDialog.show() }
            setListener { name, value ->
                when (name) {
                    TextDataModelName.CLIENT_NAME -> authDto?.name = value
                    TextDataModelName.CLIENT_BIRTHDAY -> authDto?.birthday = value
                    else -> Unit
                }
            }
            setSpinnerItemsCreator { name ->
                when (name) {
                    TextDataModelName.CLIENT_GENDER -> genders.map { ResourceUtils.getString(it.hintRes) }
                    else -> null
                }
            }
            setSpinnerListenerCreator { name ->
                when (name) {
                    TextDataModelName.CLIENT_GENDER -> GenderSpinnerListener(this@AuthViewImpl)
                    else -> null
                }
            }
            setTitleAndItems(null, items, fieldsContainer)
            fieldsContainer.addView(this)
            // Needs the qualified receiver because inside apply this is the TitleListView.
            this@AuthViewImpl.inputViews.putAll(this.getInputViews())
        }
    }

    /**
     * Removing pending callbacks before posting keeps a single countdown chain; two chains would
     * update the label twice per second.
     */
    override fun startSendCodeTimer() {
        SessionHolder.setLastSendTime(System.currentTimeMillis())
        handler.removeCallbacks(timerRunnable)
        handler.post(timerRunnable)
    }

    /**
     * Ends the countdown, hides its label and re-enables resend, then backdates the stored last
     * send time by 60000 ms.
     */
    override fun stopSendCodeTimer() {
        handler.removeCallbacks(timerRunnable)
        ViewUtils.hide(sendCodeTimerView)
        sendCodeAgainView.isEnabled = true
        // update last send time
        SessionHolder.setLastSendTime(System.currentTimeMillis() - 60000)
    }

    /**
     * When methods are known but there is no next method, resend is disabled and the chain ends.
     * Otherwise it enables resend once more than 60 seconds have passed. While still inside the
     * window, it shows the remaining seconds and reposts itself after 1000 ms.
     */
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            if (authDto?.methods != null && authDto?.methods?.next == null) {
                ViewUtils.hide(sendCodeTimerView)
                sendCodeAgainView.isEnabled = false
            } else {
                if (getDiffSendCodeSeconds() > 60) {
                    ViewUtils.hide(sendCodeTimerView)
                    sendCodeAgainView.isEnabled = true
                } else {
                    ViewUtils.show(sendCodeTimerView)
                    sendCodeAgainView.isEnabled = false
                    sendCodeTimerView.text = getTimerTextWithSeconds()
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * Null data and empty strings are ignored. A birthday from the server is stored raw in
     * authDto, shown through the picker's formatting, and then locked against editing.
     */
    override fun showFieldsError(data: FieldError?) {
        data ?: return
        data.name?.let {
            if (it.isNotEmpty()) {
                authDto?.name = it
                titleListView?.setItemValue(TextDataModelName.CLIENT_NAME, it)
            }
        }

        data.dateOfBirth?.let {
            if (it.isNotEmpty()) {
                authDto?.birthday = it
                titleListView?.setItemValue(TextDataModelName.CLIENT_BIRTHDAY, wheelPicker.formatDateString(it))
                titleListView?.setItemEnabled(TextDataModelName.CLIENT_BIRTHDAY, false)
            }
        }
        buttonView.setText(ResourceUtils.getString(R.string.general_next))
    }

    /**
     * Fills the PIN only when the current method is SMS, so codes arriving during other methods
     * are dropped.
     */
    fun setPinCodeFromSms(code: String) {
        if (authMethods?.current == AuthMethodTypes.SMS_CODE) {
            pinView.setCode(code)
        }
    }

    /**
     * Refreshes the hint and phone text right away from the new dto.
     */
    override fun setAuthDto(authDto: AuthDto) {
        this.authDto = authDto
        updateCodeHints()
    }

    /**
     * Repeating the current state does nothing. SUCCESS changes no visibility and only forwards
     * authDto to the submit listener. The Telegram and phone-call states hide phoneView, and no
     * branch here shows it again.
     */
    override fun setState(state: AuthState) {
        if (this.state == state) {
            return
        }
        this.state = state
        when (state) {
            AuthState.SIGN_UP -> {
                this.toolbarView.setTitle(R.string.title_info)
                ViewUtils.show(this.fieldsContainer)
                this.pinView.clearPin()
                ViewUtils.hide(this.pinContainer)
                ViewUtils.hide(this.textContainer)
                ViewUtils.hide(this.pinBottomContainer)
                this.buttonView.setText(ResourceUtils.getString(R.string.auth_register))
            }
            AuthState.PIN -> {
                this.toolbarView.setTitle(R.string.title_accept_code)
                ViewUtils.hide(this.fieldsContainer)
                ViewUtils.show(this.pinContainer)
                ViewUtils.show(this.textContainer)
                ViewUtils.show(this.pinBottomContainer)
                this.pinView.requestFocus()
                ViewUtils.showKeyboard(this.pinView)
                this.buttonView.setText(ResourceUtils.getString(R.string.auth_sign_in))
            }
            AuthState.TELEGRAM -> {
                this.toolbarView.setTitle(R.string.login_telegram_title)
                ViewUtils.hide(this.fieldsContainer)
                pinView.clearPin()
                ViewUtils.hide(this.pinContainer)
                ViewUtils.show(this.textContainer)
                ViewUtils.hide(this.pinBottomContainer)
                ViewUtils.hide(this.phoneView)
                this.buttonView.setText(ResourceUtils.getString(R.string.about_social_open))
            }
            AuthState.PHONE_CALL -> {
                this.toolbarView.setTitle(R.string.general_call)
                ViewUtils.hide(this.fieldsContainer)
                pinView.clearPin()
                ViewUtils.hide(this.pinContainer)
                ViewUtils.show(this.textContainer)
                ViewUtils.hide(this.pinBottomContainer)
                ViewUtils.hide(this.phoneView)
                this.buttonView.setText(ResourceUtils.getString(R.string.general_call))
            }
            AuthState.SUCCESS -> {
                notifySubmitListener()
            }
        }
    }

    override fun showProgress() {
        setProgressVisible(true)
    }

    override fun hideProgress() {
        setProgressVisible(false)
    }

    override fun setSubmitListener(listener: (AuthDto) -> Unit) {
        submitListener = listener
    }

    /**
     * Re-applies the container adjustment after a configuration change, as onFinishInflate does at
     * start.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshContainer()
    }

    /**
     * With no authDto the methods are discarded, yet the hints and the resend label are still
     * refreshed from whatever authDto holds.
     */
    override fun setAuthMethods(methods: AuthMethods?) {
        authDto?.methods = methods
        updateCodeHints()
        sendCodeAgainView.setText(getAgainText())
    }
}
