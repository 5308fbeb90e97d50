/*
 * Navigates MainActivity to the CHAT menu item; ChatConfirmDialog runs it from its "yes" button.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Action for opening chat
 */
 class OpenChatAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.navigate(MenuTypeItem.CHAT)
    }
}
