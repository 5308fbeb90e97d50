package com.norneno.presentation.base.view.inputView

import android.view.View

/**
 * Casts a view to [TextInputView], or gives null for any other view
 */
internal object ViewToTextInputView : (View) -> TextInputView? {
    /**
     * Any other view type yields null instead of throwing.
     */
    override fun invoke(view: View): TextInputView? = view as? TextInputView
}
