package com.norneno.presentation.feature.main.activity

import com.NorneNo.SaratovOsaka24.R
import o2.DialogScope
import o2.button

/**
 * Configures the chat confirmation dialog: "yes" opens the chat, "no" does nothing
 */
 class ChatConfirmDialog(private val activity: MainActivity) : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        // "Yes" gets a new OpenChatAction bound to this activity. "No" reuses the shared no-op
        // singleton.
        dialog.button(
            R.string.general_yes, onClick = OpenChatAction(activity)
        )
        dialog.button(
            R.string.general_no, onClick = NoOpChatAction.instance
        )
    }
}
