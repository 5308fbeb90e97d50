/*
 * A DrawerLayout whose start-edge panel can be locked shut through blockDrawer, and which also
 * serves as a DrawerHost, so scrolling lists can switch swipe-opening off and on. blockDrawer
 * takes precedence: while it is set, setEnableDrawer changes nothing. closeDrawer and isDrawerOpen
 * always act on the start edge.
 */
package r2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Боковое меню: панель у левого края, которую можно заблокировать.
 */
open class BaseDrawerLayout(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int
) : DrawerLayout(context, attrs, defStyleAttr), DrawerHost {

    interface Listener {
        fun onOpened()
        fun onSlide(slideOffset: Float)
    }

    var blockDrawer: Boolean = false
        set(value) {
            field = value
            setDrawerLockMode(if (value) LOCK_MODE_LOCKED_CLOSED else LOCK_MODE_UNLOCKED)
        }

    /**
     * The start argument is ignored; only blockDrawer decides.
     */
    open fun canOpenDrawer(start: Int): Boolean = !blockDrawer

    fun setDrawerWidth(width: Int) {
        // The changed params are assigned back so the view picks up the new width; without a start
        // panel nothing happens.
        drawerPanel()?.let { panel -> panel.layoutParams = panel.layoutParams.apply { this.width = width } }
    }

    override fun closeDrawer() {
        // false closes the drawer at once, without animation.
        closeDrawer(GravityCompat.START, false)
    }

    override fun isDrawerOpen(): Boolean = isDrawerOpen(GravityCompat.START)

    /**
     * Пока список прокручивается, боковое меню не открывается свайпом (если оно не заблокировано).
     */
    override fun setEnableDrawer(enable: Boolean) {
        if (!blockDrawer) setDrawerLockMode(if (enable) LOCK_MODE_UNLOCKED else LOCK_MODE_LOCKED_CLOSED)
    }

    fun setDrawerListener(listener: Listener) {
        // Each call adds one more listener; earlier listeners stay registered.
        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                listener.onOpened()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                listener.onSlide(slideOffset)
            }
        })
    }

    /**
     * Matches only a gravity exactly equal to GravityCompat.START, so a panel declared with
     * another gravity value is not found.
     */
    private fun drawerPanel(): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { (it.layoutParams as? LayoutParams)?.gravity == GravityCompat.START }
}
