/*
 * Supplies the grid span count on demand, reading context.gridSpanCount() on every call.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context

import i2.gridSpanCount

internal class SpanCountProvider(private val context: Context) : () -> Int {
    override fun invoke(): Int {
        return context.gridSpanCount()
    }
}
