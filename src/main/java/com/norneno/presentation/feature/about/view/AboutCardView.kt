/*
 * A shadowed rounded card with a title and a group that child views are appended to; after adding
 * children, callers can call resetLastChild to hide the divider on the last one.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import extensions.bindView
import divider.DividerContract
import kotlin.jvm.JvmOverloads

class AboutCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val titleTextView: TextView by bindView(R.id.about_card_title)

    val groupView: ViewGroup by bindView(R.id.about_card_group)

    var title: String
        get() = titleTextView.text.toString()
        set(value) {
            titleTextView.text = value
        }

    fun addChildView(childView: View) {
        groupView.addView(childView)
    }

    /**
     * Only the newest child is touched, and only if it implements DividerContract; with no
     * children, getChildAt(-1) returns null, so nothing happens.
     */
    fun resetLastChild() {
        groupView.getChildAt(groupView.childCount - 1)
            .let { it as? DividerContract }
            ?.hideDivider()
    }
}
