/*
 * Each invocation returns a new FieldValidator instance, never a shared one.
 */
package com.norneno.presentation.feature.auth.view

import b2.FieldValidator

internal object ModelFactory : () -> FieldValidator {
    override fun invoke(): FieldValidator = FieldValidator()
}
