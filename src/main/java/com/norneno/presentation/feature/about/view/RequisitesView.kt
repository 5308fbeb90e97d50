/*
 * A rounded, shadowed card view holding two child text views, looked up by resource id, for a
 * requisite's name and its value.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

import extensions.bindView

class RequisitesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val requisiteName by bindView<TextView>(R.id.requisite_name)
    private val requisiteValue by bindView<TextView>(R.id.requisite_value)
}
