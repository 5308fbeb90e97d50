/*
 * Each call returns a new AutoTransition lasting 200 ms, so callers never share transition state.
 */
package com.norneno.presentation.base.view.inputView

import androidx.transition.AutoTransition

/**
 * Provide static transition for TextInputView
 */
internal object TextInputViewTransitionFactory : () -> AutoTransition {

    override fun invoke(): AutoTransition = AutoTransition().apply { duration = 200 }
}
