/*
 * Linear layout manager for RecyclerView lists that turns off predictive item animations.
 */
package com.norneno.presentation.base.adapter

import androidx.recyclerview.widget.LinearLayoutManager

class NorneNoLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
