/*
 * Sets up the application process at launch. attachBaseContext publishes the static instance and
 * installs MultiDex. onCreate then runs a fixed startup sequence: AppInitializer, crash reporting,
 * the default uncaught-exception handler, Dagger injection, ApplicationHolder, the version-change
 * check, settings flags, vector resources, any pending data update, AppStartup, and finally
 * forcing day mode. Injection must come before checkVersionChange and runPendingUpdate, because
 * both use lateinit fields that stay unset until inject runs.
 */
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
import m1.SessionHolder
import navigation.NavigatorHolder
import navigation.Router
import service.UpdateDataService
import settings.AppSettings
import q1.AppExceptionHandler
import q1.Basket
import di.AppComponent
import di.DaggerAppComponent
import di.AppModule
import javax.inject.Inject

class App : Application() {

    companion object {
        /**
         * Assigned in attachBaseContext, which runs before onCreate. Any read before that throws,
         * because the property is lateinit.
         */
        lateinit var instance: App
            private set
    }

    @Inject lateinit var updateDataService: UpdateDataService
    @Inject lateinit var changeVersionManager: ChangeVersionManager

    private var component: AppComponent? = null

    /**
     * Builds the Dagger component on first access with a new Basket, then returns that same
     * component on later reads.
     */
    val appComponent: AppComponent
        get() {
            if (component == null)
                component = DaggerAppComponent
                        .builder()
                        .appModule(AppModule(this, Basket()))
                        .build()

            return component as AppComponent
        }

    private val navigatorHolder = NavigatorHolder()
    /**
     * Constructed around the same holder that getNavigatorHolder returns, so the router and the
     * navigator share one holder.
     */
    val router = Router(navigatorHolder)

    /**
     * Each read returns the SessionHolder object itself.
     */
    val sessionStore: SessionHolder
        get() = SessionHolder
    val configStore: AppSettings
        get() = AppSettings

    fun getNavigatorHolder(): NavigatorHolder = navigatorHolder

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Robolectric creates the manifest's receivers (the order widget injects itself) before onCreate
        instance = this
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppInitializer.init(this)

        initCrashlytics()

        // Errors reaching the global handler are ignored
        Thread.setDefaultUncaughtExceptionHandler(AppExceptionHandler(this))

        // Fills changeVersionManager and updateDataService, which the two calls below need.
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

    /**
     * Starts an update only when the pending count is nonzero.
     */
    private fun runPendingUpdate() {
        if (AppModeHolder.getPendingUpdateCount() != 0)
            updateDataService.runUpdate()
    }

    /**
     * Runs onVersionChange when either the app version code or the data version differs from the
     * stored value. For example, if the stored data version is 28 and the code is unchanged, it
     * calls onVersionChange(lastVersionCode, true) and then stores 29.
     */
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
            // Called before the stored values are overwritten, so the manager receives the
            // previous version code.
            changeVersionManager.onVersionChange(lastVersionCode, newDataVersion)

            with(AppSettings) {
                setLastVersionCode(versionCode)
                setLastDataVersion(dataVersion)
            }
        }
    }

    /**
     * Reports the app name together with the point_zone string, plus the user id, to
     * CrashlyticsManager.
     */
    private fun initCrashlytics() {
        val appName = resources.getString(R.string.app_name)
        val szName = resources.getString(R.string.point_zone)
        CrashlyticsManager.setAppName(appName, szName)

        CrashlyticsManager.setUserId(AppInfo.getUserId())
    }

}
