/*
 * Renders the menu header's delivery facts: cook or average time, minimum order sum, delivery
 * cost, free-delivery threshold and a delivery or pickup title. bind writes the model into the
 * views and sets each group's visibility, then re-runs orientation, because the layout choice
 * depends on how many groups are visible. Orientation is reapplied on attach and configuration
 * change, and colors on becoming visible or when setIsHeaderView changes. The view lists used for
 * orientation and coloring are filled only in onFinishInflate.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView

import d5.HeaderMenuData
import extensions.bindView
import i2.getThemeColor as colorFromAttr
import i2.dpToPx
import i2.formatCost
import i2.getString as resString
import i2.setVisible

import m1.AppModeHolder

import kotlin.text.toDoubleOrNull

class HeaderMenuView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val timeView: TextView by bindView(R.id.header_menu_avg_time)
    private val timeTextView: TextView by bindView(R.id.header_menu_avg_time_text)
    private val minSumView: CostTextView by bindView(R.id.header_menu_min_sum)
    private val deliveryCostView: CostTextView by bindView(R.id.header_menu_delivery)
    private val freeDeliveryView: CostTextView by bindView(R.id.header_menu_free_delivery)
    private val timeDeliveryGroup: LinearLayout by bindView(R.id.header_menu_avg_time_group)
    private val minSumGroup: LinearLayout by bindView(R.id.header_menu_min_sum_group)
    private val deliveryCostGroup: LinearLayout by bindView(R.id.header_menu_delivery_group)
    private val freeDeliveryGroup: LinearLayout by bindView(R.id.header_menu_free_dost_group)
    private val headerTitle by bindView<BaseTextView>(R.id.header_title)
    // These five lists are index-aligned in the order time, minimum sum, delivery cost, free
    // delivery; they stay empty until onFinishInflate fills them.
    private var childGroups = listOf<LinearLayout>()
    private var groups = listOf<LinearLayout>()
    private var icons = listOf<BaseImageView>()
    private var valueViews = listOf<BaseTextView>()
    private var labelViews = listOf<BaseTextView>()
    // Top margin given to each child group in vertical layout.
    private val mainTextMargin = resources.getDimensionPixelOffset(R.dimen.header_main_text_margin)
    // Chooses the value and label text color: toolbar text when true, main text otherwise.
    private var isHeaderView = false

    // orientationConfig is a LinearLayout orientation, not a Configuration value. Example: in
    // portrait with all four groups shown, four visible and VERTICAL stays vertical; hiding two
    // leaves two visible and forces HORIZONTAL.
    private fun applyOrientation(orientationConfig: Int) {
        // With two or fewer shown groups the layout is always horizontal
        val orientation = when (groups.filter { it.visibility != View.GONE }.size > 2) {
            true -> orientationConfig
            false -> LinearLayout.HORIZONTAL
        }
        when (orientation) {
            // Side by side, children align to the start and are pulled up by 2dp through a
            // negative top margin.
            LinearLayout.HORIZONTAL -> childGroups.forEach { linearLayout ->
                linearLayout.gravity = Gravity.START
                (linearLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.topMargin = -(context.dpToPx(2f))
                }
            }
            LinearLayout.VERTICAL -> childGroups.forEach { linearLayout ->
                linearLayout.gravity = Gravity.CENTER
                (linearLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.topMargin = mainTextMargin
                }
            }
        }
        // All four outer groups always share one orientation.
        timeDeliveryGroup.orientation = orientation
        minSumGroup.orientation = orientation
        deliveryCostGroup.orientation = orientation
        freeDeliveryGroup.orientation = orientation
    }

    // Only landscape gives horizontal; portrait, an undefined orientation or null gives vertical
    // before the visible-group rule applies.
    private fun updateOrientation(orientationConfig: Int?) {
        when (orientationConfig) {
            Configuration.ORIENTATION_LANDSCAPE -> applyOrientation(LinearLayout.HORIZONTAL)
            else -> applyOrientation(LinearLayout.VERTICAL)
        }
    }

    private fun updateDeliveryCost(model: HeaderMenuData) {
        deliveryCostGroup.setVisible(model.isDeliveryCostVisible)
        if (model.isDeliveryCostVisible) {
            // A numeric string such as "150" parses to 150.0 and is shown through formatCost; a
            // string that does not parse is shown unchanged. A hidden group keeps its previous
            // text.
            model.deliveryCost.toDoubleOrNull()?.let {
                deliveryCostView.text = it.formatCost()
            } ?: run {
                deliveryCostView.text = model.deliveryCost
            }
        }
    }

    private fun updateFreeDelivery(model: HeaderMenuData) {
        freeDeliveryGroup.setVisible(model.isFreeDeliveryVisible)
        if (model.isFreeDeliveryVisible) {
            freeDeliveryView.setCostRound(model.freeDeliveryCost)
        }
    }

    private fun updateColors() {
        val mainTextColor = context.colorFromAttr(R.attr.colorMainText)

        // Icons always take the main text color, whatever isHeaderView says.
        icons.onEach {
            it.setImageColor(mainTextColor)
        }

        val valueRelTxtColor = when (isHeaderView) {
            false -> context.colorFromAttr(R.attr.colorMainText)
            true -> context.colorFromAttr(R.attr.colorToolbarText)
        }
        valueViews.onEach {
            it.setTextColor(valueRelTxtColor)
        }
        labelViews.onEach {
            it.setTextColor(valueRelTxtColor)
        }
    }

    private fun updateTimeDelivery(model: HeaderMenuData) {
        timeDeliveryGroup.setVisible(model.isTimeVisible)
        if (model.isTimeVisible) {
            timeView.text = model.time
        }

        // The label follows isCookTime even when the time group is hidden.
        timeTextView.text = resString(if (model.isCookTime) {
            R.string.header_menu_cook_time
        } else {
            R.string.header_menu_average_time
        })
    }

    fun bind(model: HeaderMenuData) {
        updateTimeDelivery(model)
        // The minimum sum is always written, and this method never changes its group's visibility.
        minSumView.setCostRound(model.minSum)
        updateDeliveryCost(model)
        updateFreeDelivery(model)
        // Must follow the visibility updates above, since applyOrientation counts groups that are
        // not GONE.
        updateOrientation(context.resources.configuration.orientation)
        // The title depends on the global app mode, not on the model.
        headerTitle.text = resString(
            if (AppModeHolder.isDelivery()) {
                R.string.info_delivery
            } else {
                R.string.info_pickup
            }
        )
    }

    fun setIsHeaderView(isHeaderView: Boolean) {
        this.isHeaderView = isHeaderView
        updateColors()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses the visibilities from the most recent bind; before any bind they are those of the
        // inflated layout.
        updateOrientation(context.resources.configuration.orientation)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Fires for this view or an ancestor; only a change to VISIBLE recolors.
        if (visibility == View.VISIBLE) {
            updateColors()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration falls through to vertical.
        updateOrientation(newConfig?.orientation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children can be looked up only once inflation has finished; some of these ids are the
        // same views bound lazily above.
        childGroups = listOf(
                findViewById(R.id.header_menu_avg_time_group_child),
                findViewById(R.id.header_menu_min_sum_group_child),
                findViewById(R.id.header_menu_delivery_group_child),
                findViewById(R.id.header_menu_free_dost_group_child))
        groups = listOf(timeDeliveryGroup, minSumGroup, deliveryCostGroup, freeDeliveryGroup)
        icons = listOf(findViewById(R.id.header_menu_avg_time_icon), findViewById(R.id.header_menu_min_sum_icon), findViewById(R.id.header_menu_delivery_icon), findViewById(R.id.header_menu_free_delivery_icon))
        valueViews = listOf(findViewById(R.id.header_menu_avg_time), findViewById(R.id.header_menu_min_sum), findViewById(R.id.header_menu_delivery), findViewById(R.id.header_menu_free_delivery))
        labelViews = listOf(findViewById(R.id.header_menu_avg_time_text), findViewById(R.id.header_menu_min_sum_text), findViewById(R.id.header_menu_delivery_text), findViewById(R.id.header_menu_free_delivery_text))
    }
}
