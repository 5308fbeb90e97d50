/*
 * Navigates MainActivity to the REVIEWS item; ReviewsDialog runs it from its positive button.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * Action for opening reviews
 */
 class OpenReviewsAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.navigate(MenuTypeItem.REVIEWS)
    }
}
