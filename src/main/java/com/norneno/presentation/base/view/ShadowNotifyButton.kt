/*
 * Notification row with a title and an action button, both taken from its inflated layout. The
 * setters take either strings or resource ids. The id forms turn ids into strings through
 * resString and pass them to the string forms, which show null as empty text. A hidden button uses
 * GONE, so it takes up no space.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.bindView
import i2.res as resString

class ShadowNotifyButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView by bindView<BaseTextView>(R.id.shadow_title)

    private val buttonView by bindView<TextView>(R.id.shadow_button)

    init {
        View.inflate(context, R.layout.custom_shadow_notifify_with_button, this)
    }

    /**
     * Both ids are resolved to strings before anything is set, so the title and the button change
     * together.
     */
    fun setTitleAndButtonIds(textIdTitle: Int, textIdButton: Int) {
        setTitleAndButton(textIdTitle.resString, textIdButton.resString)
    }

    /**
     * Null becomes an empty string, which clears any earlier text instead of keeping it.
     */
    fun setTitleAndButton(textTitle: String?, textButton: String?) {
        titleView.setText(textTitle ?: "")
        buttonView.setText(textButton ?: "")
    }

    fun setButtonVisibility(isVisible: Boolean) {
        buttonView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        buttonView.setOnClickListener(listener)
    }

    fun setTitle(textTitle: String?) {
        titleView.setText(textTitle ?: "")
    }

    fun setTitle(textIdTitle: Int) {
        setTitle(textIdTitle.resString)
    }
}
