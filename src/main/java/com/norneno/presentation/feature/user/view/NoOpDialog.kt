package com.norneno.presentation.feature.user.view

import o2.DialogScope
import o2.positiveButton

/**
 * Sets up a dialog whose only button just closes it.
 */
internal object NoOpDialog : (DialogScope) -> Unit {
    /**
     * The one button's own action does nothing, so no listener is touched.
     */
    override operator fun invoke(scope: DialogScope) {
        scope.positiveButton(
            onClick = NoOpAction
        )
    }
}
