/*
 * Grid layout manager whose smooth scroll first collapses an enclosing AppBarLayout and then
 * scrolls the list. smoothScrollToPosition builds an FSGridSmoothScroller and looks up the app bar
 * once, caching the result. If an app bar is found, a ValueAnimator drives the app bar behavior's
 * offset and starts the scroller near the end of the collapse. Without an app bar, the scroller
 * starts directly. The inner scroller snaps items to the top and shifts items not tagged ALONE by
 * full_margin.
 */
package com.norneno.presentation.base.view.layoutManager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.NorneNo.SaratovOsaka24.R
import com.google.android.material.appbar.AppBarLayout

import i2.getCollapsingBehavior
import i2.getAllChildren
import utils.dimenPx as getDimenPx

import kotlin.math.absoluteValue

import w2.ListItemPosition

class FSGridLayoutManager(
    private val context: Context,
    spanCount: Int): GridLayoutManager(context, spanCount) {

    private var appBarLayout: AppBarLayout? = null
    /**
     * Set after the first lookup even when nothing was found, so the hierarchy is searched at most
     * once per manager.
     */
    private var appBarSearched = false
    private var scrollAnimator: ValueAnimator? = null

    companion object {
        /**
         * Pixels of collapse still remaining at which the list scroll starts, so the two motions
         * overlap.
         */
        private const val SMOOTH_SCROLL_DISTANCE_TRIGGER_LIMIT = 100
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = FSGridSmoothScroller(context)
        linearSmoothScroller.targetPosition = position
        findAppBarLayout(recyclerView)
        // False only when no app bar is known, in which case the list scrolls at once.
        if (animateAppBarCollapse(linearSmoothScroller).not()) {
            startSmoothScroll(linearSmoothScroller)
        }
    }

    private fun animateAppBarCollapse(smoothScroller: FSGridSmoothScroller): Boolean {
        // Cancels any earlier collapse so two animators never write the offset together.
        scrollAnimator?.cancel()
        val appBarBehavior = appBarLayout?.getCollapsingBehavior()
        val currentOffset = appBarBehavior?.topAndBottomOffset?.absoluteValue ?: 0
        // Remaining collapse distance: a height of 200 with an offset of -50 gives 150 px to
        // animate.
        val targetOffset = appBarLayout?.height?.minus(currentOffset) ?: return false

        scrollAnimator = ValueAnimator.ofInt(0, targetOffset).apply {
            val durationScrolling = smoothScroller.calculateTimeForDeceleration(targetOffset)
            // Half the deceleration time the scroller would need for the same distance.
            duration = durationScrolling.toLong() / 2

            var smoothScrollerStarted = false
            addUpdateListener { animation ->
                val delta = animation.animatedValue as Int
                // Collapse the app bar by the animated amount
                appBarBehavior?.topAndBottomOffset = -currentOffset - delta
                appBarLayout?.requestLayout()

                // Start the list scrolling once the app bar is almost collapsed
                val isTriggerScrollingDistance =
                    (targetOffset - delta) < SMOOTH_SCROLL_DISTANCE_TRIGGER_LIMIT

                // Fires at most once per animation. With targetOffset 150 it fires once delta
                // exceeds 50; with targetOffset below 100, such as 0 for an already collapsed bar,
                // it fires on the first update.
                if (isTriggerScrollingDistance && smoothScrollerStarted.not()) {
                    startSmoothScroll(smoothScroller)
                    smoothScrollerStarted = true
                }
            }

            interpolator = LinearInterpolator()
            start()
        }
        return true
    }

    private fun findAppBarLayout(recyclerView: RecyclerView) {
        if (appBarSearched) {
            // App bar was searched at least once, don't perform search again
            return
        }
        // The container ends up at most two parents above the RecyclerView's parent, stopping
        // early where a parent is not a ViewGroup.
        val rootViewGroup: ViewGroup? = recyclerView.parent as? ViewGroup
        var scrollableContainer: ViewGroup? = rootViewGroup // Start up with RecycleViews parent

        // Let's search for AppBarLayout up and trough to two levels of hierarchy
        for (level in 0..1) {
            scrollableContainer = (scrollableContainer?.parent as? ViewGroup)
                ?: scrollableContainer
        }

        // No appbar root view found, leave the smooth scroller intact
        if (scrollableContainer == null) {
            appBarSearched = true
            return
        }

        // Only views returned by getAllChildren for that container are checked, and the first
        // AppBarLayout wins.
        appBarLayout = scrollableContainer.getAllChildren().firstOrNull { it is AppBarLayout }
            as? AppBarLayout
        appBarSearched = true
    }

    /**
     * Inner class so it can delegate the scroll vector to the enclosing manager.
     */
    open inner class FSGridSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@FSGridLayoutManager.computeScrollVectorForPosition(targetPosition)
        }


        /**
         * Widened to public without changing behavior; the same holds for the two timing overrides
         * below.
         */
        public override fun onStop() {
            super.onStop()
        }

        /**
         * Zero when there is no layout manager, the view is null, or horizontal scrolling is off.
         */
        override fun calculateDxToMakeVisible(view: View?, snapPreference: Int) =
            layoutManager?.takeIf { it.canScrollHorizontally() }?.let { lm ->
                view?.let {
                    calculateDtToFit(
                        lm.getDecoratedLeft(view), lm.getDecoratedRight(it),
                        0, lm.width, snapPreference
                    )
                }
            } ?: 0

        override fun calculateDyToMakeVisible(view: View?, snapPreference: Int) =
            layoutManager?.takeIf { it.canScrollVertically() }?.let { lm ->
                view?.let {
                    val params = it.layoutParams as RecyclerView.LayoutParams
                    // Top and bottom margins count as part of the item, and for items not tagged
                    // ALONE the start edge is shifted by full_margin before fitting.
                    val space = if (it.tag != ListItemPosition.ALONE.toString()) {
                        getDimenPx(R.dimen.full_margin)
                    } else 0
                    calculateDtToFit(
                        lm.getDecoratedTop(it) - params.topMargin + space,
                        lm.getDecoratedBottom(it) + params.bottomMargin,
                        lm.paddingTop, lm.height - lm.paddingBottom,
                        snapPreference
                    )
                }
            } ?: 0

        public override fun calculateTimeForScrolling(dx: Int): Int {
            return super.calculateTimeForScrolling(dx)
        }

        public override fun calculateTimeForDeceleration(dx: Int): Int {
            // Called by animateAppBarCollapse to size its collapse animation.
            return super.calculateTimeForDeceleration(dx)
        }

        /**
         * Aligns the target item's top with the list's top padding.
         */
        override fun getVerticalSnapPreference() = SNAP_TO_START

        // This value affects deceleration time
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) =
            75F / displayMetrics.densityDpi
    }
}
