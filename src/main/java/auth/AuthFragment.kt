/*
 * Runs phone sign-in across two views: the login view collects the phone, the country and the
 * captcha, and the code view handles sign-up fields, the SMS code or a Telegram link. sendCode
 * asks the server for a code, and its result or error decides which state the code view shows.
 * confirm checks the code and then fetches the client, calling SessionHolder.reloadAll whether
 * that fetch succeeds or fails. Both requests use quiet callbacks, and errors are shown by this
 * fragment's own dialogs.
 */
package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import authview.AuthState
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.auth.AuthMethodTypes
import com.norneno.data.dto.auth.AuthMethods
import com.norneno.data.ws.response.AuthResponse
import com.norneno.data.ws.response.AuthorizationResponse
import com.norneno.data.ws.response.ClientResponse
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.domain.exception.WrongSmsCodeException
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.feature.auth.view.AuthViewImpl
import com.norneno.presentation.feature.auth.view.LoginViewImpl
import com.norneno.presentation.feature.flags.view.FlagListView
import com.norneno.presentation.feature.main.activity.MainActivity
import extensions.showDialog
import m1.AppModeHolder
import m1.SessionHolder
import navigation.BackPressHandler
import o2.positiveButton
import page.PageFragment
import requests.AuthConfirmRequest
import requests.AuthRequest
import requests.ClientRequest
import utils.ContextUtils

/**
 * Вход по телефону (Screens.authScreen, профиль гостя): телефон и страна, капча, затем поля регистрации
 * нового клиента и код из SMS. После входа сессия сохраняется, и живые экраны перезагружаются.
 */
class AuthFragment : PageFragment(), BackPressHandler {

    private val mainActivity get() = activity as? MainActivity
    /**
     * These views are looked up on each access, so they are null after the view is destroyed and
     * late callbacks do nothing.
     */
    private val loginView get() = view?.findViewById<LoginViewImpl>(R.id.auth_login_view)
    private val authView get() = view?.findViewById<AuthViewImpl>(R.id.auth_code_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A method set in an earlier attempt is cleared whenever Telegram is not chosen.
        loginView?.setAuthListener { authDto, isTelegram ->
            authDto.methods = if (isTelegram) AuthMethods(AuthMethodTypes.TELEGRAM, null) else null
            sendCode(authDto)
        }
        loginView?.flagListListener = { showFlagList() }
        // A submit falls into one of three cases: if a Telegram link was already issued it is
        // reopened, if there is no code yet the code is requested again, and if there is a code it
        // is confirmed.
        authView?.setSubmitListener { authDto ->
            when {
                authDto.link != null -> openTelegram(authDto)
                authDto.code == null -> sendCode(authDto)
                else -> confirm(authDto)
            }
        }
    }

    /**
     * Back is consumed only while the code view is visible, and it swaps back to the login view;
     * otherwise false lets the host handle back.
     */
    override fun handleBackPressed(): Boolean {
        val authView = authView ?: return false
        if (authView.visibility != View.VISIBLE) return false
        authView.visibility = View.GONE
        loginView?.visibility = View.VISIBLE
        return true
    }

    /**
     * Сервер отправляет код (или даёт ссылку Telegram); новому клиенту сначала нужны поля регистрации.
     */
    private fun sendCode(authDto: AuthDto) {
        val activity = mainActivity ?: return
        showProgress()
        val callback = RequestCallback<AuthResponse>()
        // The callback is quiet because each error branch below shows its own message.
        callback.setQuiet(true)
        callback.onSuccess { response ->
            hideProgress()
            // A success without auth data ends here, with progress hidden but no change of view.
            val session = response.getAuth() ?: return@onSuccess
            // Extra fields are cleared before the dto is handed to the code view for its next
            // submit.
            authDto.clearAddFields()
            if (session.isTelegram()) {
                // The link is stored in the dto, so a later submit from the code view takes the
                // link branch and reopens Telegram.
                authDto.setTelegramValues(session.requestId, session.link)
                showAuthView(authDto, session.methods, AuthState.TELEGRAM)
                openTelegram(authDto)
            } else {
                showAuthView(authDto, session.methods, AuthState.PIN)
                // The resend timer starts only on the SMS path.
                authView?.startSendCodeTimer()
            }
        }
        callback.onError { error ->
            hideProgress()
            when (error) {
                is ClientFieldsException -> {
                    // A new client must register first, so the code view switches to sign-up and
                    // marks the fields the server rejected.
                    showAuthView(authDto, null, AuthState.SIGN_UP)
                    authView?.showFieldsError(error.fieldError)
                }
                is InitCaptchaException -> {
                    // When a captcha becomes required, the code view is closed if it is open and
                    // captcha input is enabled on the login view.
                    handleBackPressed()
                    loginView?.enableCaptcha()
                    showMessage(getString(R.string.general_error_captcha))
                }
                is WrongCaptchaException -> {
                    loginView?.resetCaptchaField()
                    showMessage(getString(R.string.auth_error_wrong_captcha))
                }
                else -> showError(error)
            }
        }
        activity.requestExecutor().execute(AuthRequest(authDto), callback)
    }

    /**
     * Верный код даёт сессию: клиент загружается, и приложение перезагружается уже с ним.
     */
    private fun confirm(authDto: AuthDto) {
        val activity = mainActivity ?: return
        showProgress()
        val callback = RequestCallback<AuthorizationResponse>()
        callback.setQuiet(true)
        // Progress stays on after success, because the flow ends in SessionHolder.reloadAll
        // whether or not the client fetch succeeds.
        callback.onSuccess {
            val clientCallback = RequestCallback<ClientResponse>()
            clientCallback.onSuccess { SessionHolder.reloadAll() }
            clientCallback.onError { SessionHolder.reloadAll() }
            activity.requestExecutor().execute(ClientRequest(), clientCallback)
        }
        callback.onError { error ->
            hideProgress()
            if (error is WrongSmsCodeException) showMessage(getString(R.string.auth_error_wrong_code)) else showError(error)
        }
        activity.requestExecutor().execute(AuthConfirmRequest(authDto), callback)
    }

    /**
     * Hides the login view and shows the code view in the given state. Methods are applied only
     * when the server sent them; with null, setAuthMethods is not called.
     */
    private fun showAuthView(authDto: AuthDto, methods: AuthMethods?, state: AuthState) {
        val authView = authView ?: return
        loginView?.visibility = View.GONE
        authView.visibility = View.VISIBLE
        authView.setAuthDto(authDto)
        methods?.let { authView.setAuthMethods(it) }
        authView.setState(state)
    }

    private fun openTelegram(authDto: AuthDto) {
        // Nothing happens when the dto has no link.
        authDto.link?.let { ContextUtils.openUrl(requireContext(), it, true) }
    }

    /**
     * Список стран: выбранный формат телефона запоминается, и поле телефона получает его маску.
     */
    private fun showFlagList() {
        val activity = mainActivity ?: return
        val flagList = layoutInflater.inflate(R.layout.custom_flag_list, null) as FlagListView
        val dialog = BottomDialog.showIn(flagList, activity.supportFragmentManager, activity, false, null)
        // The chosen phone format id becomes the global phone filter, and the login view then
        // reapplies its phone field for that format.
        flagList.selectListener = { phoneFormatId ->
            AppModeHolder.setPhoneFormatFilter(phoneFormatId)
            dialog.hide()
            loginView?.refreshPhoneNumberField?.invoke()
        }
    }

    private fun showProgress() {
        loginView?.showProgress()
        authView?.showProgress()
    }

    private fun hideProgress() {
        loginView?.hideProgress()
        authView?.hideProgress()
    }

    private fun showError(error: Throwable) {
        // When the exception has no message, the generic server error text is shown instead.
        showMessage(error.message ?: getString(R.string.error_server))
    }

    private fun showMessage(message: String) {
        // Each message is a dialog with one positive button that only closes it, and nothing is
        // shown without a context.
        context?.showDialog(message) { positiveButton { } }
    }
}
