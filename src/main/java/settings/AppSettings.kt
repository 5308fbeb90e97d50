package settings

import android.content.Context
import android.content.SharedPreferences
import com.NorneNo.SaratovOsaka24.R
import network.ServerGson
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.ws.response.SettingsResponse
import e1.ApplicationHolder

/**
 * Настройки приложения, пришедшие с сервера, и локальные отметки.
 */
object AppSettings {

    private val context get() = ApplicationHolder.getInstance().application
    private val appPreferences: SharedPreferences get() = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    private val dataPreferences get() = ApplicationHolder.getInstance().dataPreferences()
    private val gson = ServerGson.gson

    private var settings: SettingsResponse.Data? = null
    private var regionalSettings: RegionalSettings? = null

    var isLoggingEnabled: Boolean = false
    var isDebugMode: Boolean = false

    /**
     * Адрес сервера сети; по умолчанию - из ресурсов.
     */
    fun serverUrl(): String = appPreferences.getString("server_url", null) ?: context.getString(R.string.server_url)

    fun setServerUrl(url: String?) {
        appPreferences.edit().putString("server_url", url).apply()
    }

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

    fun settingsVersion(): Int = dataPreferences.getInt("settings_version", 0)

    fun setSettingsVersion(version: Int) {
        dataPreferences.edit().putInt("settings_version", version).apply()
    }

    /**
     * Сохраняет настройки, пришедшие с сервера.
     */
    fun setSettings(data: SettingsResponse.Data?) {
        settings = data
        dataPreferences.edit().putString("settings", gson.toJson(data)).apply()
    }

    private fun getSettings(): SettingsResponse.Data? {
        if (settings == null) {
            settings = dataPreferences.getString("settings", null)?.let { gson.fromJson(it, SettingsResponse.Data::class.java) }
        }
        return settings
    }

    val themeSettings: ThemeSettings? get() = getSettings()?.theme

    val themeName: String? get() = themeSettings?.themeName

    /**
     * Нижнее меню вместо бокового.
     */
    val isMenuEnabled: Boolean get() = themeSettings?.template == Template.MENU_BOTTOM

    /**
     * Заказы принимаются: сеть не заблокировала приложение.
     */
    val isAvailable: Boolean get() = regionalSettings?.info?.options?.isBlockApp != true

    fun getAppTitle(): String = themeSettings?.themeName ?: context.getString(R.string.app_name)

    /**
     * Категории меню - горизонтальной полосой над списком.
     */
    fun isCategoryLayout(): Boolean = themeSettings?.catalog?.horizontalCategories == true

    /**
     * Акции - отдельной полосой в меню.
     */
    fun isSpecialOffersEnabled(): Boolean = !isSaleHidden()

    /**
     * Высота картинки блюда относительно ширины (items_image_ratio "ш:в").
     */
    fun foodSizeRatio(): Float {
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

    fun isReferralFeatureOn(): Boolean = isBonusesFeatureOn() && bonusesSettings()?.referralEnable == true

    fun setNotCallBack(value: Boolean) {
        appPreferences.edit().putBoolean("not_call_back", value).apply()
    }

    fun setContactlessService(value: Boolean) {
        appPreferences.edit().putBoolean("contactless_service", value).apply()
    }

    fun setCutlery(value: Boolean) {
        appPreferences.edit().putBoolean("cutlery", value).apply()
    }

    fun setRegionalSettings(settings: RegionalSettings?) {
        regionalSettings = settings
    }

    /**
     * Токен push-сообщений этого устройства.
     */
    fun saveFirebaseToken(token: String) {
        appPreferences.edit().putString("firebase_token", token).apply()
    }

    fun getBonusesSettings(): BonusesSettings? = regionalSettings?.bonusesSettings

    fun isBonusesEnabled(): Boolean = getBonusesSettings()?.enable == true

    /**
     * Бонусы начисляются и при оплате бонусами.
     */
    fun isAccrualWithBonusPayment(): Boolean = getBonusesSettings()?.ruleSettings?.accrual?.withdraw == true

    fun getPendingMessage(): String? = regionalSettings?.info?.notice

    fun isSaleHidden(): Boolean = regionalSettings?.info?.options?.specialOfferOptions?.offersAsSeparateSection != true

    fun isStatusSyncEnabled(): Boolean = regionalSettings?.info?.options?.orderCountdown == true

    fun isFieldEnabled(name: String): Boolean = regionalSettings?.fields.orEmpty().any { it.name == name }

    fun getRequiredFields(group: PersonalFields): List<String> =
        regionalSettings?.fields.orEmpty().filter { it.group == group && it.required }.map { it.name }

    private const val DEFAULT_IMAGE_RATIO = 0.75f
}
