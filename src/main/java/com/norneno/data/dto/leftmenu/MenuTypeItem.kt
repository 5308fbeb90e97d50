/*
 * Kinds of left-menu entries; MenuItem stores one, and LeftMenuBasketItem always sets BASKET.
 */
package com.norneno.data.dto.leftmenu

enum class MenuTypeItem {
    HEADER,
    PROFILE,
    MENU,
    SALE,
    REVIEWS,
    NOTIFICATION,
    ORDER_HISTORY,
    BASKET,
    CHAT,
    ABOUT,
    DEVELOPER_SETTINGS,
    LOCATION,
    PHONE,
    ADDITIONAL,
    VACANCIES,
    SOCIALS,
    VERSION,
    ABOUT_APP
}
