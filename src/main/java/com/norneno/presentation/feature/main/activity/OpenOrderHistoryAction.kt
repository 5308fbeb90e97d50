/*
 * Callback that navigates the held MainActivity to MenuTypeItem.ORDER_HISTORY each time it is
 * invoked.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Action for opening order history
 */
 class OpenOrderHistoryAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.navigate(MenuTypeItem.ORDER_HISTORY)
    }
}
