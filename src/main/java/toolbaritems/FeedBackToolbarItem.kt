package toolbaritems

import androidx.annotation.DrawableRes
import com.norneno.presentation.base.view.base.BaseImageView

/**
 * Действие панели инструментов: значок и нажатие.
 */
class FeedBackToolbarItem {

    @DrawableRes
    private var icon: Int = 0
    private var onClick: (() -> Unit)? = null

    fun setIcon(@DrawableRes res: Int) {
        icon = res
    }

    fun setOnClick(action: () -> Unit) {
        onClick = action
    }

    fun bind(view: BaseImageView) {
        if (icon != 0) view.setImageResource(icon)
        view.setOnClickListener { onClick?.invoke() }
    }
}
