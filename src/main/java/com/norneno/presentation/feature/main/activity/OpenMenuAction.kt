/*
 * Navigates the held MainActivity to the MENU item of MenuTypeItem each time it is invoked.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Action for opening menu
 */
 class OpenMenuAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.navigate(MenuTypeItem.MENU)
    }
}
