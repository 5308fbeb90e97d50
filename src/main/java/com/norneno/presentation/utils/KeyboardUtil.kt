/*
 * Pads a fragment view's bottom by how far the window's visible frame has shrunk, so content stays
 * above the soft keyboard. The fragment's view lifecycle drives it: on start a global layout
 * listener goes onto the activity's decor view, and on stop it is removed. Each layout pass
 * compares the largest visible bottom seen with the current one, and an orientation change resets
 * that maximum.
 */
package com.norneno.presentation.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.NorneNo.SaratovOsaka24.R
import utils.ResourceUtils
import utils.refreshLayout
import java.lang.ref.WeakReference
import kotlin.math.max
import settings.AppSettings
import base.BaseFragment

// Pads the fragment's view at the bottom by the height covered by the soft keyboard
class KeyboardUtil(fragment: BaseFragment) : LifecycleEventObserver {

    /**
     * Weak, so the helper does not keep the fragment alive; once it is cleared, every view lookup
     * returns null and the listener calls do nothing.
     */
    private val fragmentRef: WeakReference<BaseFragment> = WeakReference(fragment)
    private val visibleFrame: Rect = Rect()
    /**
     * Largest visible-frame bottom seen so far, used as the baseline; it is zero until the first
     * layout pass.
     */
    private var maxBottom = 0
    private var orientation: Int = fragment.resources.configuration.orientation
    private val bottomNavHeight by lazy { ResourceUtils.getDimensionPixelSize(R.dimen.bottom_nav_bar_height) }

    init {
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout(this) }

    private val visibleBottom: Int
        get() {
            val view = decorView()
            view?.getWindowVisibleDisplayFrame(visibleFrame)
            maxBottom = max(maxBottom, visibleFrame.bottom)
            return visibleFrame.bottom
        }

    private fun fragmentView(): View? = fragmentRef.get()?.view

    private fun decorView(): View? = fragmentRef.get()?.run { hostActivity().window.decorView }

    fun removeListener() {
        decorView()?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    fun addListener() {
        removeListener()
        decorView()?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun applyPadding(bottom: Int, view: View) {
        // Skipping equal values avoids an extra layout; setPadding also sets left, top and right
        // padding to zero.
        if (view.paddingBottom == bottom) return
        view.setPadding(0, 0, 0, bottom)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> addListener()
            Lifecycle.Event.ON_STOP -> removeListener()
            else -> {}
        }
    }

    companion object {
        private fun onGlobalLayout(keyboardUtil: KeyboardUtil) {
            val view = keyboardUtil.fragmentView() ?: return
            if (keyboardUtil.orientation != view.resources.configuration.orientation) {
                keyboardUtil.orientation = view.resources.configuration.orientation
                keyboardUtil.maxBottom = 0
                keyboardUtil.applyPadding(0, view)
                view.refreshLayout()
                return
            }
            var padding =
                keyboardUtil.maxBottom - keyboardUtil.visibleBottom
            // With the bottom nav shown, 800 minus a 150 nav height leaves 650.
            if (AppSettings.isBottomNavShown()) padding -= keyboardUtil.bottomNavHeight
            if (padding > 0) keyboardUtil.applyPadding(padding, view)
            else keyboardUtil.applyPadding(0, view)
        }
    }
}
