package checkout

import com.norneno.data.dto.settings.isAlways
import settings.AppSettings

/**
 * Переключатели, следующие из региональных настроек.
 */
object FeatureFlags {

    /**
     * Заказ только к времени (предзаказ всегда): время доставки "через N минут" не показывается.
     */
    fun isDeliveryTimeHidden(): Boolean = AppSettings.getRegionalSettings()?.preOrderSettings.isAlways()

    /**
     * Время заказа обязательно (предзаказ всегда): без него заказ не отправляется.
     */
    fun isPreOrderRequired(): Boolean = AppSettings.getRegionalSettings()?.preOrderSettings.isAlways()
}
