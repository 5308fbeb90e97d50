package com.norneno.domain

import a2.AppStartup
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import b2.ChangeVersionManager
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import d0.AppInitializer
import e1.ApplicationHolder
import h2.AppInfo
import m1.AppModeHolder
import m1.AppSettings
import m6.d_2
import m6.i_2
import m6.l_2
import o1.UpdateDataService
import q1.AppExceptionHandler
import q1.Basket
import x1.AppComponent
import x1.DaggerAppComponent
import y1.AppModule

class App : Application() {

    companion object {
        lateinit var instance: App
            private set
    }

    lateinit var updateDataService: UpdateDataService
    lateinit var changeVersionManager: ChangeVersionManager

    private var component: AppComponent? = null

    val appComponent: AppComponent
        get() {
            if (component == null)
                component = DaggerAppComponent
                        .builder()
                        .appModule(AppModule(this, Basket()))
                        .build()

            return component as AppComponent
        }

    private val dependencyHolder = d_2.b.a()

    val sessionStore: l_2
        get() = dependencyHolder.b()
    val configStore: i_2
        get() = dependencyHolder.a()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        AppInitializer.init(this)

        initCrashlytics()

        // Errors reaching the global handler are ignored
        jd.a_2.q { }
        Thread.setDefaultUncaughtExceptionHandler(AppExceptionHandler(this))

        appComponent.inject(this)
        ApplicationHolder.getInstance().init(this)

        checkVersionChange()

        with(AppSettings) {
            isLoggingEnabled = true
            isDebugMode = false
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        runPendingUpdate()
        AppStartup.init(this)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun runPendingUpdate() {
        if (AppModeHolder.getPendingUpdateCount() != 0)
            updateDataService.runUpdate()
    }

    private fun checkVersionChange() {
        val versionCode = AppInfo.getVersionCode(this)
        val lastVersionCode = AppSettings.lastVersionCode()

        // Current version of the stored data layout
        val dataVersion = 29
        val lastDataVersion = AppSettings.lastDataVersion()

        if (versionCode != lastVersionCode
                || dataVersion != lastDataVersion
        ) {
            val newDataVersion = dataVersion != lastDataVersion
            changeVersionManager.onVersionChange(lastVersionCode, newDataVersion)

            with(AppSettings) {
                setLastVersionCode(versionCode)
                setLastDataVersion(dataVersion)
            }
        }
    }

    private fun initCrashlytics() {
        val appName = resources.getString(R.string.app_name)
        val szName = resources.getString(R.string.point_zone)
        CrashlyticsManager.setAppName(appName, szName)

        CrashlyticsManager.setUserId(AppInfo.getUserId())
    }

}
