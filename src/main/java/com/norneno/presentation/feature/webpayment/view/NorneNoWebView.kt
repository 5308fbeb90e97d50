package com.norneno.presentation.feature.webpayment.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.AttrRes

import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack

import i2.ViewUtils

import org.json.JSONObject

/**
 * Простой класс, который помогает обрабатывать ивенты по WebView.
 *
 * loadPayment - это метод к 3D-Secure, он требует UrlBack.
 * loadD3s - это особый метод к 3D-Secure, он требует D3S.
 */
class NorneNoWebView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    // Для разметки ответов
    private var paymentData: D3S? = null
    private var urlBack: UrlBack? = null

    var listener: PaymentListener? = null

    init {
        configure()
    }

    /**
     * @param pageJson – принимает JSON в качестве параметра для обработки.
     *
     * Обрабатывает JSON, который приходит на заданную ссылку. Перебирает поля под условие и вернёт состояние.
     */
    private fun parsePage(pageJson: String) {
        ViewUtils.hideKeyboard(this)
        try {
            val json = JSONObject(pageJson)
            // A missing or non-Boolean "Success" counts as false, and a missing or non-String
            // "Status" counts as "AUTH_FAIL".
            val success = json.opt("Success") as? Boolean ?: false
            val status = json.opt("Status") as? String ?: "AUTH_FAIL"

            paymentData?.fields?.successFields?.let {
                for (field in it) {
                    // The entry's status only has to contain the page status, ignoring case. For
                    // example, an entry "AUTH_OK|AUTH_DONE" matches "auth_ok". Success entries are
                    // checked first. If nothing matches, no result is reported and the listener
                    // stays set.
                    if (field.success == success && field.status?.contains(status, ignoreCase = true) == true) {
                        setResult(true)
                        return
                    }
                }
            }

            paymentData?.fields?.failFields?.let {
                for (field in it) {
                    if (field.success == success && field.status?.contains(status, ignoreCase = true) == true) {
                        setResult(false)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            CrashlyticsManager.logMessage("Google Pay fail: ${e.message}")
            setResult(false)
        }
    }

    /**
     * @param failingUrl – ссылка, по которой перешли.
     */
    private fun matchesFailUrl(failingUrl: String): Boolean =
            urlBack?.fail?.any { failingUrl.contains(it) } ?: false

    /**
     * @param url – ссылка, по которой перешли.
     */
    private fun matchesSuccessUrl(url: String): Boolean {
        val success = urlBack?.success ?: return false
        // Success matching ignores case, while fail matching above is case-sensitive.
        return success.any { url.contains(it, ignoreCase = true) }
    }

    /**
     * @param url – ссылка, по которой перешли;
     * Различает возможные встроенные события по WebViewClient`у.
     * Возвращает true, если загрузку страницы надо продолжить.
     */
    private fun handleUrl(url: String): Boolean = when {
        // Success is checked first, so a URL matching both lists counts as success.
        matchesSuccessUrl(url) -> {
            setResult(true)
            false
        }
        matchesFailUrl(url) -> {
            setResult(false)
            false
        }
        else -> {
            true
        }
    }

    /**
     * Основные настройки для WebViewClient'а, JS и тд.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configure() {
        with(settings) {
            // Enable Javascript
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        isFocusable = true
        isFocusableInTouchMode = true
        webViewClient = PaymentWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgress(newProgress)
            }
        }
    }

    /**
     * @param success – результат обработки.
     * Сообщает результат слушателю, сбрасывает слушателя и останавливает загрузку.
     */
    private fun setResult(success: Boolean) {
        if (success)
            listener?.onSuccess()
        else
            listener?.onFailure()
        // The listener is cleared so a result is reported at most once. Later URL matches or
        // errors in the same load reach no one.
        listener = null
        stopLoading()
    }

    /**
     * @param url        - Ссылка
     * @param postBackUrl - данные для разметки, откуда потом идёт сравнение
     * @param listener    - слушатель обработки данных
     *
     * Если попадаешь в 3D-Secure, то через него проходишь, получаешь результат и на его основе делаешь дальнейшие ивенты.
     */
    fun loadPayment(url: String, postBackUrl: UrlBack, listener: PaymentListener?) {
        this.listener = listener
        urlBack = postBackUrl
        listener?.onStart()
        loadUrl(url)
    }

    /**
     * @param d3s      - полные данные платежа
     * @param listener - слушатель обработки данных
     *
     * Загружает страницу 3D-Secure из D3S и подключает JS-интерфейс D3SInterface.
     */
    fun loadD3s(
            d3s: D3S,
            listener: PaymentListener?
    ) {
        this.listener = listener
        paymentData = d3s
        listener?.onStart()
        // Without urlAction, onStart has already been sent but nothing loads.
        d3s.url?.urlAction?.let {
            addJavascriptInterface(PageJsInterface(), "D3SInterface")
            loadUrl(it)
        }
    }

    /**
     * Список слушателей который надо обработать в месте разметки данных
     */
    interface PaymentListener {
        fun onSuccess()
        fun onStart()
        fun onProgress(progress: Int)
        fun onFailure()
        fun onExternalIntent(intent: Intent)
    }

    /**
     * Класс-помощник для основных событий WebView.
     */
    private inner class PaymentWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            if (url == null) return
            if (paymentData?.url?.checkAction?.isNotEmpty() == true && paymentData?.url?.checkAction?.contains(
                            url
                    ) == true
            ) {
                // This runs only when the finished URL appears in checkAction. It expects the JSON
                // answer inside the first pre element. If the page has none, the script throws and
                // showPage is never called.
                loadUrl("javascript:D3SInterface.showPage(document.body.getElementsByTagName('pre')[0].innerHTML);")
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, icon: Bitmap?) {
            // On a success or fail URL, the result stops loading and super is skipped.
            if (handleUrl(url)) super.onPageStarted(view, url, icon)
        }

        /**
         * @param failingUrl – ссылка, по которой перешли.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
            // Load errors count as failure only when the URL matches the fail list. Other errors
            // are ignored.
            if (matchesFailUrl(failingUrl))
                setResult(false)
        }

        /**
         * WebResourceRequest overloads exist from API 21. Older devices use the string-based
         * onReceivedError above.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return when {
                // This also passes https. Other schemes are handed to the listener as a VIEW
                // intent, and returning true keeps the WebView from loading them.
                !url.startsWith("http") -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    listener?.onExternalIntent(intent)
                    true
                }
                // These links are swallowed: they are neither loaded nor forwarded.
                url.contains("play.google") -> true
                else -> {
                    when {
                        // Only success URLs are caught here. Fail URLs are caught in onPageStarted
                        // and onReceivedError.
                        matchesSuccessUrl(request.url.toString()) -> {
                            setResult(true)
                            true
                        }
                        else -> super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            val url = request.url.toString()
            if (matchesFailUrl(url))
                setResult(false)
        }
    }

    /**
     * Класс для обработки JS. Сам минимально описывает, что ему делать.
     */
    private inner class PageJsInterface {

        /** @param page - в форме JSON; исправляет пропуски по null который возвращает JS.
         * Возвращает данные из JS странички с помощью метода parsePage.
         */
        @JavascriptInterface
        fun showPage(page: String?) {
            page?.let {
                // Methods annotated with @JavascriptInterface run on a WebView background thread,
                // so parsing is posted to the UI thread because parsePage hides the keyboard,
                // calls the listener and stops loading.
                post {
                    parsePage(page)
                }
            }
        }
    }
}
