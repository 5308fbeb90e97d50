/*
 * Builds the side menu list from the regional settings and the session. A fixed core (menu,
 * basket, profile, order history, notifications) comes first, then optional and fixed entries are
 * appended in order, ending with about-app and, only when isProject is true, developer settings.
 * The order of the add calls is the display order.
 */
package b2

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import m1.SessionHolder
import settings.AppSettings

/**
 * Пункты бокового меню по настройкам; isProject добавляет настройки разработчика.
 */
object MenuItemsFactory {

    fun createItems(context: Context, isProject: Boolean): List<MenuItem> {
        // If the settings or their options are null, every option-controlled entry is left out.
        val options = AppSettings.getRegionalSettings()?.info?.options
        // The profile entry is labelled with the client's name when a client is loaded, otherwise
        // with the generic profile text.
        val items = mutableListOf(
            MenuItem(MenuTypeItem.MENU, context.getString(R.string.side_menu), R.drawable.ic_menu),
            LeftMenuBasketItem(context.getString(R.string.side_basket), R.drawable.ic_basket),
            MenuItem(MenuTypeItem.PROFILE, SessionHolder.getClient()?.name ?: context.getString(R.string.side_profile), R.drawable.ic_person),
            MenuItem(MenuTypeItem.ORDER_HISTORY, context.getString(R.string.side_order_history), R.drawable.ic_history),
            MenuItem(MenuTypeItem.NOTIFICATION, context.getString(R.string.side_notifications), R.drawable.ic_bell)
        )
        if (!AppSettings.isSaleHidden()) {
            // Inserted at index 1, so sales sits right after the menu entry and before the basket.
            items.add(1, MenuItem(MenuTypeItem.SALE, context.getString(R.string.side_sales), R.drawable.ic_sale))
        }
        if (options?.isSupportFeedback == true) {
            items.add(MenuItem(MenuTypeItem.REVIEWS, context.getString(R.string.side_reviews), R.drawable.ic_comment))
        }
        // The chat entry depends on the chat object being present, not on an option flag.
        if (AppSettings.getRegionalSettings()?.chat != null) {
            items.add(MenuItem(MenuTypeItem.CHAT, context.getString(R.string.side_chat), R.drawable.ic_chat))
        }
        items.add(MenuItem(MenuTypeItem.ABOUT, context.getString(R.string.side_about), R.drawable.ic_about))
        if (options?.vacanciesEnabled == true) {
            items.add(MenuItem(MenuTypeItem.VACANCIES, context.getString(R.string.side_vacancies), R.drawable.ic_case))
        }
        items.add(MenuItem(MenuTypeItem.PHONE, context.getString(R.string.side_phone), R.drawable.ic_telephone))
        items.add(MenuItem(MenuTypeItem.LOCATION, context.getString(R.string.side_location), R.drawable.ic_city))
        items.add(MenuItem(MenuTypeItem.ABOUT_APP, context.getString(R.string.side_about_app), R.drawable.ic_app_filled))
        if (isProject) {
            items.add(MenuItem(MenuTypeItem.DEVELOPER_SETTINGS, context.getString(R.string.side_developer), R.drawable.ic_code))
        }
        return items
    }
}
