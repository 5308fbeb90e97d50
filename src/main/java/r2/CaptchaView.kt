/*
 * Shows a captcha image fetched from the server, with a refresh button next to it. setup()
 * inflates custom_captcha into this layout and wires the refresh button, so it must run before the
 * bound views are used. reloadCaptcha() requests a new captcha and decodes the Base64 data of a
 * successful response into the image. The optional refresh listener runs after each manual
 * refresh.
 */
package r2

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import android.widget.LinearLayout
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.CaptchaResponse
import extensions.bindView
import network.RequestExecutor
import requests.CaptchaRequest

/**
 * Картинка капчи с сервера и кнопка "другая картинка"; строка формы входа.
 */
class CaptchaView(context: Context) : LinearLayout(context) {

    private val imageView: ImageView by bindView(R.id.captcha_image)
    private val refreshView: ImageView by bindView(R.id.captcha_refresh)
    private var refreshClickListener: (() -> Unit)? = null

    fun setup() {
        inflate(context, R.layout.custom_captcha, this)
        refreshView.setOnClickListener {
            reloadCaptcha()
            refreshClickListener?.invoke()
        }
    }

    /**
     * Сервер создаёт новую капчу; прежний ответ больше не подходит.
     */
    fun reloadCaptcha() {
        val callback = RequestCallback<CaptchaResponse>()
        callback.onSuccess { response ->
            val bytes = Base64.decode(response.data.orEmpty(), Base64.DEFAULT)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
        RequestExecutor().execute(CaptchaRequest(), callback)
    }

    fun setRefreshClickListener(listener: () -> Unit) {
        refreshClickListener = listener
    }
}
