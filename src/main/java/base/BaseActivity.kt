/*
 * Base for activities that injects dependencies before super.onCreate and owns one lazily built
 * request executor. The executor shows error messages as dialogs, except while the activity is
 * finishing.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.domain.App
import di.AppComponent
import extensions.showDialog
import network.RequestExecutor
import o2.positiveButton

/**
 * Базовая активность: внедрение зависимостей и выполнение запросов с показом ошибок.
 */
abstract class BaseActivity : AppCompatActivity() {

    private val requestExecutor by lazy {
        RequestExecutor { message -> if (!isFinishing) showDialog(message) { positiveButton { } } }
    }

    abstract fun inject(appComponent: AppComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so that injected fields are ready before fragments restored by
        // super.onCreate run.
        inject(App.instance.appComponent)
        super.onCreate(savedInstanceState)
    }

    fun requestExecutor(): RequestExecutor = requestExecutor

    /**
     * Данные, без которых экран не работает, не загрузились.
     */
    open fun onRequestFailed() {
        showDialog(R.string.error_loading_data) { positiveButton { } }
    }
}
