/*
 * A login screen view that builds a list of input fields, keeps what the user types, and on a
 * button press checks the input and hands an AuthDto to a registered listener. The list always has
 * a phone field, plus a referral code field when that setting is on and a captcha field when
 * captcha is enabled. onFinishInflate sets up the toolbar, the optional CaptchaView, the fields
 * and the buttons, in that order, and enableCaptcha runs it again to rebuild everything. The phone
 * number is written into authDto as it is typed, while the captcha and referral code are kept in
 * fields and only copied into authDto in submitLogin.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.AttrRes

import b2.FieldValidator
import checkout.PhoneFormatBinder

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_CAPTCHA
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_REFERRAL_CODE
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.LoginButtonView
import com.norneno.presentation.base.view.UnderlineTextView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar

import icons.FieldItem

import phone.PhoneFormatter
import g6.ReferralCodeFormatter

import h2.PhoneFormats

import i2.DialogUtils
import i2.NumberFormatUtils
import i2.ResourceUtils
import i2.ViewUtils
import utils.ContextUtils

import m1.AppModeHolder
import settings.AppSettings

import o2.button as addButton
import o2.positiveButton as addOkButton

import p3.TextFieldItem

import r2.CaptchaView
import contract.InputViewContract
import progress.ProgressViewContract as ProgressView

import input.InputType

import containers.ContainerRefresher

class LoginViewImpl @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ProgressView {

    private val toolbarView: FSToolbar by ViewUtils.bindView(this, R.id.loginToolbar)
    private val privacyView: UnderlineTextView by ViewUtils.bindView(this, R.id.loginPrivacy)
    private val bonusView: BaseTextView by ViewUtils.bindView(this, R.id.loginBonus)
    private val fieldsContainer: FrameLayout by ViewUtils.bindView(this, R.id.loginFields)
    private val progressView: View by ViewUtils.bindView(this, R.id.loginProgressView)
    private val containerView: LinearLayout by ViewUtils.bindView(this, R.id.loginContainer)
    private val captchaRefreshView: IconImageView by ViewUtils.bindView(this, R.id.loginCaptchaRefresh)
    private val loginButtonView: LoginButtonView by ViewUtils.bindView(this, R.id.loginButton)
    private val telegramButtonView: LoginButtonView by ViewUtils.bindView(this, R.id.telegram_button)
    // A single AuthDto is reused for every submission, so values set by earlier edits or submits
    // stay in it unless overwritten or cleared.
    private val authDto: AuthDto by lazy { AuthDto() }

    // Set by setupFields from PhoneFormatBinder.create, so it stays null until onFinishInflate has
    // run.
    var refreshPhoneNumberField: (() -> Unit)? = null
    // Called with the current phone format id when the user opens the country flag list.
    var flagListListener: ((String) -> Unit)? = null

    // Updated on every captcha edit and checked for a minimum length of 3 in submitLogin.
    private var captcha: String = ""
    private var referralCode: String? = null
    private var captchaView: CaptchaView? = null
    // Read from settings once at construction. Only enableCaptcha changes it, and only to true.
    private var captchaEnabled = AppSettings.isCaptchaOn()
    private var authListener: ((AuthDto, Boolean) -> Unit)? = null
    // A LinkedHashMap keeps the fields in display order. It is refilled on each setupFields call
    // and used by updateField and the validator.
    private val inputViews: LinkedHashMap<FieldItem, InputViewContract> = LinkedHashMap()
    private val validator: FieldValidator by lazy {
        FieldValidator()
    }

    private fun getClientPhoneFormatId(): String = AppModeHolder.phoneFormatId()

    // Sets the value of the first input whose model name matches. If no such field exists, for
    // example the captcha field while captcha is off, nothing happens.
    private fun updateField(textDataModelName: TextDataModelName, value: String) {
        inputViews
            .firstNotNullOfOrNull { if (it.key.modelName == textDataModelName) it.value else null }
            ?.setValue(value)
    }

    private fun refreshContainerState() = ContainerRefresher.refresh(containerView)

    private fun setupFields() {
        // Clearing both the map and the container first keeps a rerun from enableCaptcha from
        // showing duplicate fields or stale views.
        inputViews.clear()
        fieldsContainer.removeAllViews()

        val titleListView = TitleListView(context)

        val phoneName = CLIENT_PHONE
        val phoneTextField = TextFieldItem(phoneName, ResourceUtils.getString(phoneName.hintResId), required = false).apply {
            setPhoneFormatId(getClientPhoneFormatId())
        }
        val fields = mutableListOf(phoneTextField)
        if (AppSettings.isReferralFeatureOn()) {
            val name = TextDataModelName.CLIENT_REFERRAL_CODE
            fields.add(TextFieldItem(name, ResourceUtils.getString(name.hintResId), false, InputType.EDIT, false))
        }
        if (captchaEnabled) {
            val name = TextDataModelName.CLIENT_CAPTCHA
            fields.add(TextFieldItem(name, ResourceUtils.getString(name.hintResId), false, InputType.EDIT, true))
        }
        titleListView.setTitleAndItems(null, fields, fieldsContainer)
        titleListView.setDividerHidden(false)
        // Sends each edited value to its holder by model name. Other field names are ignored.
        titleListView.setListener { modelName, value ->
            when (modelName) {
                CLIENT_PHONE -> {
                    val formattedPhone =
                        PhoneFormatter.format(value, PhoneFormats.mask(true, getClientPhoneFormatId()))
                    // The phone is stored only when formatting gives non-empty text, so an input
                    // that cannot be formatted leaves the earlier phone in authDto.
                    if (!formattedPhone.isNullOrEmpty()) {
                        authDto.phone = formattedPhone
                    }
                }

                CLIENT_REFERRAL_CODE -> referralCode = value
                CLIENT_CAPTCHA -> captcha = value
                else -> Unit
            }
        }
        // The captcha image is added only when onFinishInflate created a CaptchaView, which means
        // captcha is enabled.
        captchaView?.let { titleListView.addItemViewFromEnd(it, 1) }
        fieldsContainer.addView(titleListView)

        // The views are copied after the list is built, so updateField and the validator work on
        // the current views.
        inputViews.putAll(titleListView.getInputViews())
        // Opens the country flag list for the current phone format
        val openFlagList: () -> Unit = {
            val formatId = getClientPhoneFormatId()
            ViewUtils.hideKeyboard(this)
            flagListListener?.invoke(formatId)
        }
        val fieldBinder = PhoneFormatBinder()
        // Passing getClientPhoneFormatId as a reference lets the binder read the format id when it
        // is needed, not once here.
        this.refreshPhoneNumberField = fieldBinder.create(
            phoneTextField,
            titleListView,
            openFlagList,
            fieldsContainer,
            inputViews,
            this::getClientPhoneFormatId
        )
        fieldBinder.bind(phoneTextField, titleListView, openFlagList)
        // Falls back to 0.0 when any settings link is null. For example, registrationBalance 50.0
        // with bonuses on shows the label, while 0.0 or bonuses off hides it.
        val bonus = AppSettings.bonusesSettings()?.ruleSettings?.accrual?.registrationBalance ?: 0.0
        val showBonuses = AppSettings.isBonusesFeatureOn()
        ViewUtils.setVisible(bonusView, bonus > 0.0 && showBonuses)

        // The text is set even when the label is hidden.
        bonusView.text =
            bonus.let {
                String.format(
                    ResourceUtils.getString(R.string.auth_register_bonuses),
                    NumberFormatUtils.formatNumber(it)
                )
            }
    }

    /**
     * Sets auth dto fields and if valid can proceed - fires an event.
     */
    private fun submitLogin(isTelegram: Boolean) {
        // The validator returns null when all inputs pass. Otherwise the message is shown and
        // submission stops.
        val errorMessage =
            validator.validate(inputViews, PhoneFormats.mask(true, getClientPhoneFormatId()))
        if (errorMessage != null) {
            DialogUtils.showMessageDialog(context, errorMessage) {
                addOkButton {}
            }
            return
        }
        if (captchaEnabled) {
            // Typed captcha text shorter than three characters, such as "ab", is rejected before
            // any request is made.
            if (captcha.length < 3) {
                DialogUtils.showErrorDialog(context, R.string.general_error_captcha) {
                    addOkButton {}
                }
                return
            }
            authDto.captcha = captcha
        }

        // A local copy lets the smart cast on the mutable property work in the checks below.
        val referralCode = referralCode
        if (AppSettings.isReferralFeatureOn() && !referralCode.isNullOrEmpty()) {
            // If codeLength() were 6, "ABC" would be rejected with an error, and "ABC123" would be
            // formatted and stored.
            if (referralCode.length < ReferralCodeFormatter.codeLength()) {
                DialogUtils.showErrorDialog(context, R.string.general_error_referral_code) {
                    addButton(R.string.general_good) {}
                }
                return
            } else if (referralCode.length == ReferralCodeFormatter.codeLength()) {
                authDto.referralCode = ReferralCodeFormatter.format(referralCode)
            }
        } else {
            // When the referral feature is off or the code is empty, any code from an earlier
            // submission is cleared.
            authDto.referralCode = null
        }

        authDto.clearAddFields()
        // The Boolean tells the listener which button was pressed: true for the Telegram button.
        authListener?.invoke(authDto, isTelegram)
    }

    /**
     * Reloads the captcha and clears its field.
     */
    fun resetCaptchaField() {
        captchaView?.reloadCaptcha()
        updateField(CLIENT_CAPTCHA, "")
    }

    // Unlike resetCaptchaField, this keeps the current captcha image and only empties the typed
    // text.
    fun clearCaptchaField() {
        updateField(CLIENT_CAPTCHA, "")
    }

    /**
     * Sets action listener.
     */
    fun setAuthListener(authListener: (AuthDto, Boolean) -> Unit) {
        this.authListener = authListener
    }

    fun isCaptchaEnabled() = captchaEnabled

    /**
     * Enables captcha and reloads all fields afterwards
     */
    fun enableCaptcha() {
        captchaEnabled = true
        // Rerunning onFinishInflate creates a new CaptchaView, rebuilds the fields through
        // setupFields and sets the toolbar and button listeners again.
        onFinishInflate()
    }

    override fun showProgress() {
        ViewUtils.show(progressView)
    }

    override fun hideProgress() {
        ViewUtils.hide(progressView)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The container is refreshed again after a configuration change, such as a rotation.
        refreshContainerState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The refresh icon's animation is cleared only when captcha is on.
        if (captchaEnabled) {
            captchaRefreshView.clearAnimation()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The bound child views are first used here, after inflation has added them.
        refreshContainerState()

        toolbarView.setTitle(R.string.auth_login)
        toolbarView.navigationClickListener = {
            ResourceUtils.router().exit()
        }

        // The CaptchaView must exist before setupFields, because setupFields inserts it into the
        // field list.
        if (captchaEnabled) {
            val captchaView = CaptchaView(context)
            this.captchaView = captchaView
            captchaView.setup()
            captchaView.reloadCaptcha()

            // Tapping refresh empties the typed captcha text.
            captchaView.setRefreshClickListener {
                updateField(CLIENT_CAPTCHA, "")
            }
        }
        setupFields()

        loginButtonView.bindContent(text = R.string.auth_sign_in)
        telegramButtonView.bindContent(backgroundColor = R.color.telegram_color, text = R.string.login_telegram_title)
        // Both buttons go through the same validation in submitLogin and differ only in the flag
        // passed to the listener.
        loginButtonView.clickListener = { submitLogin(false) }
        telegramButtonView.clickListener = { submitLogin(true) }
        privacyView.setOnClickListener { ContextUtils.openUrl(context, AppModeHolder.privacyPolicyUrl(), true) }
    }
}
