/*
 * Contract for price views: each default setter only stores the raw cost in costTag, and
 * implementers override them to also render text.
 */
package com.norneno.presentation.base.view.costView

import androidx.annotation.CallSuper

import m1.AppModeHolder

/**
 * Mini View contract for display prices
 */
interface CostDisplay {

    @CallSuper
    fun setCostRound(cost: Double, round: Int? = AppModeHolder.getCostRound()) {
        costTag = cost
    }

    var costTag: Any?

    @CallSuper
    fun setCost(cost: Double) {
        costTag = cost
    }

    @CallSuper
    fun setCost(cost: Int) {
        costTag = cost
    }
}
