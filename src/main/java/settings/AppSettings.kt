/*
 * Central store for settings that come from the server, plus values kept only on this device.
 * Server settings are cached in memory and in the data preferences, and are read back lazily after
 * a restart. Regional settings live only in memory and are filled by BranchRequest. Device values
 * such as the server address, version marks, developer overrides and order flags go to the app
 * preferences. Theme-related getters recompute themeSettings on each call, and developer overrides
 * take precedence over server values.
 */
package settings

import android.content.Context
import android.content.SharedPreferences
import com.NorneNo.SaratovOsaka24.R
import network.ServerGson
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettingCatalog
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.SettingsResponse
import e1.ApplicationHolder

/**
 * Настройки приложения, пришедшие с сервера, и локальные отметки.
 */
object AppSettings {

    private val context get() = ApplicationHolder.getInstance().application
    /**
     * Fetched anew on every access. The app file holds device-local values, while dataPreferences
     * come from ApplicationHolder and hold the server settings and their version.
     */
    private val appPreferences: SharedPreferences get() = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    private val dataPreferences get() = ApplicationHolder.getInstance().dataPreferences()
    private val gson = ServerGson.gson

    /**
     * Memory cache of the server settings; null means not loaded yet or never saved.
     * regionalSettings has no disk copy and stays null until setRegionalSettings is called.
     */
    private var settings: SettingsResponse.Data? = null
    private var regionalSettings: RegionalSettings? = null

    var isLoggingEnabled: Boolean = false
    var isDebugMode: Boolean = false

    /**
     * Адрес сервера сети; по умолчанию - из ресурсов.
     */
    fun serverUrl(): String = appPreferences.getString("server_url", null) ?: context.getString(R.string.server_url)

    /**
     * Storing null removes the key in SharedPreferences, so serverUrl falls back to the resource
     * value.
     */
    fun setServerUrl(url: String?) {
        appPreferences.edit().putString("server_url", url).apply()
    }

    /**
     * Each of these version and time marks reads 0 until something stores a value.
     */
    fun lastVersionCode(): Int = appPreferences.getInt("last_version_code", 0)

    fun setLastVersionCode(code: Int) {
        appPreferences.edit().putInt("last_version_code", code).apply()
    }

    fun lastDataVersion(): Int = appPreferences.getInt("last_data_version", 0)

    fun setLastDataVersion(version: Int) {
        appPreferences.edit().putInt("last_data_version", version).apply()
    }

    fun getLastVersionCheckTime(): Long = appPreferences.getLong("last_version_check", 0L)

    fun setLastVersionCheckTime(time: Long) {
        appPreferences.edit().putLong("last_version_check", time).apply()
    }

    /**
     * SettingsVersionRequest compares this with the server version; it is 0 when never stored.
     */
    fun settingsVersion(): Int = dataPreferences.getInt("settings_version", 0)

    fun setSettingsVersion(version: Int) {
        dataPreferences.edit().putInt("settings_version", version).apply()
    }

    /**
     * Сохраняет настройки, пришедшие с сервера.
     */
    fun setSettings(data: SettingsResponse.Data?) {
        // Memory is updated first, so readers in this process see the new data at once. The disk
        // copy lets getSettings restore the data after a restart.
        settings = data
        dataPreferences.edit().putString("settings", gson.toJson(data)).apply()
    }

    private fun getSettings(): SettingsResponse.Data? {
        // Loaded from disk only while the memory copy is null. With nothing stored it stays null,
        // and the next call reads the disk again.
        if (settings == null) {
            settings = dataPreferences.getString("settings", null)?.let { gson.fromJson(it, SettingsResponse.Data::class.java) }
        }
        return settings
    }

    /**
     * Настройки темы с сервера; заданные в настройках разработчика заменяют пришедшие.
     */
    val themeSettings: ThemeSettings? get() = getSettings()?.theme?.let { theme ->
        val catalog = theme.catalog
        // Each developer override replaces one field. Template.valueOf needs the exact enum name
        // and throws otherwise. toBoolean is true only for true in any letter case, so a stored
        // yes becomes false, not the server value.
        theme.copy(
            themeName = developerSetting(TextDataModelName.DEVELOPER_SETTINGS_THEME) ?: theme.themeName,
            template = developerSetting(TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE)?.let { Template.valueOf(it) } ?: theme.template,
            catalog = ThemeSettingCatalog(
                developerSetting(TextDataModelName.DEVELOPER_SETTINGS_ITEMS_IN_TWO_COLUMNS)?.toBoolean() ?: catalog?.itemsInTwoColumns,
                developerSetting(TextDataModelName.DEVELOPER_SETTINGS_HORIZONTAL_CATEGORIES)?.toBoolean() ?: catalog?.horizontalCategories,
                developerSetting(TextDataModelName.DEVELOPER_SETTINGS_IMAGE_RATIO) ?: catalog?.itemsImageRatio
            )
        )
    }

    /**
     * Настройка разработчика (DeveloperSettingsFragment); null - действует пришедшая с сервера.
     */
    fun developerSetting(name: TextDataModelName): String? = appPreferences.getString("developer_" + name.getLowerCaseName(), null)

    /**
     * A null value removes the override, so the server value applies again.
     */
    fun setDeveloperSetting(name: TextDataModelName, value: String?) {
        appPreferences.edit().putString("developer_" + name.getLowerCaseName(), value).apply()
    }

    val themeName: String? get() = themeSettings?.themeName

    /**
     * Нижнее меню вместо бокового.
     */
    val isMenuEnabled: Boolean get() = themeSettings?.template == Template.MENU_BOTTOM

    /**
     * Заказы принимаются: сеть не заблокировала приложение.
     */
    val isAvailable: Boolean get() = regionalSettings?.info?.options?.isBlockApp != true

    /**
     * Falls back to app_name when there are no settings or no theme name.
     */
    fun getAppTitle(): String = themeSettings?.themeName ?: context.getString(R.string.app_name)

    /**
     * Категории меню - горизонтальной полосой над списком.
     */
    fun isCategoryLayout(): Boolean = themeSettings?.catalog?.horizontalCategories == true

    /**
     * Вид значков сети по её сфере (еда, цветы, другое).
     */
    fun iconStyle(): ActivityField = themeSettings?.fieldOfActivity ?: ActivityField.FOOD_AND_DRINK

    /**
     * Акции - отдельной полосой в меню.
     */
    fun isSpecialOffersEnabled(): Boolean = !isSaleHidden()

    /**
     * Высота картинки блюда относительно ширины (items_image_ratio "ш:в").
     */
    fun foodSizeRatio(): Float {
        // For example, 4:3 gives parts 4 and 3 and a ratio of 0.75, and 1:1 gives 1.0. Parts that
        // are not numbers are dropped. The result needs exactly two numeric parts with a positive
        // width; otherwise the default applies.
        val parts = themeSettings?.catalog?.itemsImageRatio?.split(":")?.mapNotNull { it.trim().toFloatOrNull() }
        return if (parts?.size == 2 && parts[0] > 0) parts[1] / parts[0] else DEFAULT_IMAGE_RATIO
    }

    fun defaultImageUrl(): String? = themeSettings?.defaultImage

    /**
     * Доставка по адресу клиента (режим геолокации) вместо выбора района.
     */
    fun isAddressMode(): Boolean = getSettings()?.options?.geolocationMode == true

    fun getRegionalSettings(): RegionalSettings? = regionalSettings

    /**
     * Вход по телефону всегда с капчей.
     */
    fun isCaptchaOn(): Boolean = getSettings()?.options?.captchaEnabled == true

    fun isClientAuthorizationRequired(): Boolean = getSettings()?.options?.clientAuthorizationRequired == true

    fun bonusesSettings(): BonusesSettings? = regionalSettings?.bonusesSettings

    fun isBonusesFeatureOn(): Boolean = bonusesSettings()?.enable == true

    /**
     * Referral stays off while bonuses as a whole are off.
     */
    fun isReferralFeatureOn(): Boolean = isBonusesFeatureOn() && bonusesSettings()?.referralEnable == true

    /**
     * These order flags go to app preferences; nothing in this object reads them back.
     */
    fun setNotCallBack(value: Boolean) {
        appPreferences.edit().putBoolean("not_call_back", value).apply()
    }

    fun setContactlessService(value: Boolean) {
        appPreferences.edit().putBoolean("contactless_service", value).apply()
    }

    fun setCutlery(value: Boolean) {
        appPreferences.edit().putBoolean("cutlery", value).apply()
    }

    /**
     * Memory only; BranchRequest calls this on each branch load.
     */
    fun setRegionalSettings(settings: RegionalSettings?) {
        regionalSettings = settings
    }

    /**
     * Токен push-сообщений этого устройства.
     */
    fun saveFirebaseToken(token: String) {
        appPreferences.edit().putString("firebase_token", token).apply()
    }

    /** Включено ли приложение по ответу сервера (OnSuccessEnable, OnSuccessDisable); ничто его пока не читает. */
    fun setEnabled(enabled: Boolean) {
        appPreferences.edit().putBoolean("enabled", enabled).apply()
    }

    /**
     * Returns the same object as bonusesSettings(), and isBonusesEnabled likewise matches
     * isBonusesFeatureOn.
     */
    fun getBonusesSettings(): BonusesSettings? = regionalSettings?.bonusesSettings

    fun isBonusesEnabled(): Boolean = getBonusesSettings()?.enable == true

    /**
     * Строка баланса в профиле открывает историю бонусов (отчёты включены).
     */
    fun canEditBonuses(): Boolean = isBonusesEnabled() && getBonusesSettings()?.showReports == true

    /**
     * Бонусы начисляются и при оплате бонусами.
     */
    fun isAccrualWithBonusPayment(): Boolean = getBonusesSettings()?.ruleSettings?.accrual?.withdraw == true

    /**
     * Notice text from the regional settings; null until branch data arrives or when the branch
     * has none.
     */
    fun getPendingMessage(): String? = regionalSettings?.info?.notice

    /**
     * A developer override wins; without one, the regional offersAsSeparateSection decides.
     * Anything but a resolved true hides sales. So with no regional settings and no override,
     * sales are hidden and isSpecialOffersEnabled is false.
     */
    fun isSaleHidden(): Boolean = (developerSetting(TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU)?.toBoolean()
        ?: regionalSettings?.info?.options?.specialOfferOptions?.offersAsSeparateSection) != true

    fun isStatusSyncEnabled(): Boolean = regionalSettings?.info?.options?.orderCountdown == true

    /**
     * Matches by field name among the regional fields; with no regional settings, every field
     * counts as disabled.
     */
    fun isFieldEnabled(name: String): Boolean = regionalSettings?.fields.orEmpty().any { it.name == name }

    /**
     * Names of the required fields in the given group, in regional order; the list is empty
     * without regional settings.
     */
    fun getRequiredFields(group: PersonalFields): List<String> =
        regionalSettings?.fields.orEmpty().filter { it.group == group && it.required }.map { it.name }

    /**
     * Height is three quarters of the width when the theme gives no usable ratio.
     */
    private const val DEFAULT_IMAGE_RATIO = 0.75f
}
