/*
 * Shows a text field whose hint can come from a string resource in the layout attributes. At
 * runtime the hint is resolved through ResourceUtils, and in the layout editor through the
 * context. The text cursor is then tinted with the theme's primary color.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.EditTextTint
import d1.StyleableAttrs
import i2.ResourceUtils
import extensions.getPrimaryColor

class BaseEditText
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        if (attrs != null) {
            val styledAttr =
                context.theme.obtainStyledAttributes(attrs, StyleableAttrs.BaseEditText, 0, 0)
            // Index 0 of the styleable array is the hint resource, and 0 means none was set, so
            // any existing hint is left alone.
            val hintRes = styledAttr.getResourceId(0, 0)
            if (hintRes != 0) {
                val hint =
                    if (!isInEditMode) ResourceUtils.getString(hintRes) else context.getString(
                        hintRes
                    )
                this.hint = hint
            }
            styledAttr.recycle()
        }

        // This runs even when attrs is null, so views created in code also get the tinted cursor.
        setCursorDrawableColor(context.getPrimaryColor())
    }

    private fun setCursorDrawableColor(color: Int) {
        try {
            // Any exception from the cursor tint is logged, so view construction goes on without a
            // custom cursor color.
            EditTextTint.setCursorColor(this, color)
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
        }
    }
}
