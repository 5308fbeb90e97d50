/*
 * Turns a BaseRequest into an OkHttp call against the configured server, adds the session token,
 * city and branch headers, and enqueues the call. Replies are parsed with ServerGson into the
 * request's response type off the main thread and then posted to the main looper. There, deliver
 * maps a missing body, field errors and error codes to exceptions, or calls the request's
 * onResponse before the callback's success. Every failure goes through deliverError, which may
 * show a message first.
 */
package network

import android.os.Handler
import android.os.Looper
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.ServerException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.domain.exception.WrongSmsCodeException
import i2.ResourceUtils
import m1.AppModeHolder
import m1.SessionHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import okhttp3.Response
import requests.BaseRequest
import settings.AppSettings
import java.io.IOException

/**
 * Выполняет запросы к серверу сети в фоне и передаёт результат в главный поток.
 * [errorPresenter] показывает сообщение об ошибке, если обработчик запроса не "тихий".
 */
class RequestExecutor(private val errorPresenter: ((String) -> Unit)? = null) {

    /**
     * Network results are posted here so that their callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun <T> execute(request: BaseRequest<*>, callback: RequestCallback<T>) {
        // execute always allows the error message; executeNow lets callers suppress it.
        executeNow(request, callback, true)
    }

    fun <T> executeNow(request: BaseRequest<*>, callback: RequestCallback<T>, showError: Boolean) {
        val httpRequest = try {
            buildRequest(request)
        } catch (e: IllegalArgumentException) {
            // A URL that cannot be built fails synchronously on the calling thread, without going
            // through the handler.
            deliverError(ServerException(e.message.orEmpty()), callback, showError)
            return
        }
        OkHttpClientHolder.client().newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures are reported as NoInternetException on the main thread.
                handler.post { deliverError(NoInternetException(), callback, showError) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // use closes the response; any read or parse failure yields null, which is
                    // delivered as a generic server error.
                    response.use { ServerGson.gson.fromJson(it.body?.string(), request.responseType) }
                } catch (e: Exception) {
                    null
                }
                handler.post { deliver(request, result, callback, showError) }
            }
        })
    }

    private fun buildRequest(request: BaseRequest<*>): Request {
        val url = (AppSettings.serverUrl() + request.path).toHttpUrl().newBuilder()
        request.query().forEach { (key, value) -> url.addQueryParameter(key, value) }
        // POST и PUT без тела отправляют пустой объект: OkHttp не шлёт их без тела
        val json = request.body()?.let { ServerGson.gson.toJson(it) } ?: "{}".takeIf { HttpMethod.requiresRequestBody(request.method) }
        val body = json?.toRequestBody(JSON)
        val builder = Request.Builder().url(url.build()).method(request.method, body)
        // Each of these headers is added only when a token, a city or a branch exists.
        SessionHolder.getToken()?.let { builder.header("X-Client-Token", it) }
        AppModeHolder.currentCity?.let { builder.header("X-City-Id", it.id.toString()) }
        AppModeHolder.getCurrentBranch()?.let { builder.header("X-Branch-Id", it.id.toString()) }
        return builder.build()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> deliver(request: BaseRequest<*>, response: BaseResponse<*>?, callback: RequestCallback<T>, showError: Boolean) {
        val error = response?.error
        // The checks run in order: missing response, field errors, code 401, the captcha and SMS
        // codes, then any other error; only an error-free response reaches success.
        when {
            response == null -> deliverError(ServerException(ResourceUtils.getString(R.string.error_server)), callback, showError)
            response.fieldError != null -> deliverError(ClientFieldsException(response.fieldError), callback, showError)
            error?.code == SESSION_ERROR -> deliverError(SessionException(), callback, showError)
            error != null && error.code in AUTH_ERRORS -> deliverError(AUTH_ERRORS.getValue(error.code)(), callback, showError)
            // The server message is preferred; when it is empty the description is used, or an
            // empty message if that is missing too.
            error != null -> deliverError(ServerException(error.serverMessage.ifEmpty { error.description.orEmpty() }), callback, showError)
            else -> {
                (request as BaseRequest<BaseResponse<*>>).onResponse(response)
                callback.deliverSuccess(response as T)
            }
        }
    }

    private fun <T> deliverError(error: Throwable, callback: RequestCallback<T>, showError: Boolean) {
        // A message is shown only when the caller and the callback both allow it and a presenter
        // was given; the callback gets the error in every case.
        if (showError && !callback.isQuiet) {
            errorPresenter?.invoke(messageOf(error))
        }
        callback.deliverError(error)
    }

    private fun messageOf(error: Throwable): String = when (error) {
        is NoInternetException -> ResourceUtils.getString(R.string.error_no_internet)
        is SessionException -> ResourceUtils.getString(R.string.error_session)
        else -> error.message ?: ResourceUtils.getString(R.string.error_server)
    }

    companion object {
        private const val SESSION_ERROR = 401

        /**
         * Ошибки входа: нужна капча, неверная капча, неверный код.
         */
        private val AUTH_ERRORS: Map<Int, () -> Exception> =
            mapOf(460 to ::InitCaptchaException, 461 to ::WrongCaptchaException, 462 to ::WrongSmsCodeException)
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
