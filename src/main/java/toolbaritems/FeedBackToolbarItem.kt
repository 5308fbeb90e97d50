package toolbaritems

import androidx.annotation.DrawableRes
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.getStringByName

/**
 * Действие панели инструментов: значок и нажатие.
 */
class FeedBackToolbarItem {

    @DrawableRes
    private var icon: Int = 0
    private var onClick: (() -> Unit)? = null
    private var view: BaseImageView? = null
    private var badge = false

    fun setIcon(@DrawableRes res: Int) {
        icon = res
        view?.let { bind(it) }
    }

    fun setOnClick(action: () -> Unit) {
        onClick = action
    }

    /**
     * Значок и его подпись для специальных возможностей (строка с именем значка).
     */
    fun bind(view: BaseImageView) {
        if (icon != 0) {
            view.setImageResource(icon)
            view.contentDescription = getStringByName(view.resources.getResourceEntryName(icon))
        }
        view.setOnClickListener { onClick?.invoke() }
        view.isActivated = badge
        this.view = view
    }

    /**
     * Отметка на значке (activated), при появлении - короткая пульсация.
     */
    fun setBadgeWithAnimation(show: Boolean) {
        if (badge == show) return
        badge = show
        val view = view ?: return
        view.isActivated = show
        if (show) view.animate().scaleX(1.2f).scaleY(1.2f).withEndAction { view.animate().scaleX(1f).scaleY(1f) }
    }
}
