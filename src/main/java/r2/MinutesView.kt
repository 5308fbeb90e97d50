/*
 * A centered text badge that shows a minute count followed by the localized minute word.
 */
package r2

import android.content.Context
import android.view.Gravity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView

/**
 * Значок «N мин» (время приготовления в корзине).
 */
class MinutesView(context: Context) : BaseTextView(context) {

    init {
        gravity = Gravity.CENTER
    }

    /**
     * For 15 the text is 15, a space, then header_menu_minute.
     */
    fun setMinutes(minutes: Int) {
        text = "$minutes ${context.getString(R.string.header_menu_minute)}"
    }
}
