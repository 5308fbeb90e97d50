package com.norneno.presentation.feature.main.activity

import o2.DialogScope
import o2.negativeButton
import o2.positiveButton

/**
 * Configures the reviews dialog: one button opens reviews, the other does nothing
 */
 class ReviewsDialog(private val activity: MainActivity) : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        // The positive button opens reviews through a new action bound to this activity. The
        // negative button reuses the shared no-op singleton.
        dialog.positiveButton(
            onClick = OpenReviewsAction(activity)
        )
        dialog.negativeButton(
            onClick = NoOpReviewsAction.instance
        )
    }
}
