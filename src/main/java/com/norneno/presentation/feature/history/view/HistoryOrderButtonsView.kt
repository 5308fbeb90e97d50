/*
 * A FrameLayout that inflates the order button row and, on each bind, decides which of the pay,
 * route, details and map sections an order gets, wiring each visible section to its click handler.
 * Pay clicks hand the order id and payment to payClickListener, and route clicks open an external
 * route to the pickup coordinates. Clicking the map header toggles the map wrapper between zero
 * height and mapWrapperHeight, notifies expandListener and loads or clears the map location.
 * expandMap depends on the order stored by the last bind.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.dto.pickup.PickupAddress
import com.maps.OrderLocationMap

import helpers.ExternalIntents

import i2.animateCollapseHeight
import i2.animateHeight
import i2.dpToPx
import extensions.bindView as findLazy
import utils.dimenPx as getDimensionPixelSize
import i2.getString
import i2.getThemeColor
import i2.getWindowBackground
import extensions.hide as hideView
import androidx.core.view.isVisible
import extensions.setLayoutHeight as setHeight
import i2.setVisible
import extensions.show as showView

import i4.OrderExpansion

import m1.AppModeHolder

import b2.OrderStatusHelper

class HistoryOrderButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the order id and its payment; it is invoked only from onPayClick, which the pay
     * container reaches only when bind found payment available.
     */
    var payClickListener: ((String, Payment) -> Unit)? = null
    var mapClickListener: ((String) -> Unit)? = null
        set(value) {
            // Passed straight to the embedded map view; this class never invokes it itself.
            mapLocation.mapClickListener = value
            field = value
        }
    /**
     * Told the new expanded state on a map header click, before the animation starts; expandMap
     * does not notify it.
     */
    var expandListener: OrderExpansion.ExpandListener? = null

    /**
     * Last order given to bind; expandMap reads its courier flag.
     */
    private var order: Order? = null

    private val payContainer: View by findLazy(R.id.history_item_pay_container)
    private val routeContainer: View by findLazy(R.id.history_item_route_container)
    private val detailsContainer: View by findLazy(R.id.history_item_show_details_container)
    private val dividerPayRoute: View by findLazy(R.id.history_item_divider_pay_route)
    private val dividerRouteDetails: View by findLazy(R.id.history_item_divider_route_details)
    private val dividerDetailsMap: View by findLazy(R.id.history_item_divider_details_map)
    private val mapContainer: View by findLazy(R.id.history_item_location_map_container)
    private val mapTitle: TextView by findLazy(R.id.history_item_location_map_title)
    private val mapWrapper: View by findLazy(R.id.history_item_location_map_wrapper)
    /**
     * Target height of an expanded map wrapper: the map height dimension minus 2 dp, computed once
     * on first use and reused for every expand.
     */
    private val mapWrapperHeight: Int by lazy {
        getDimensionPixelSize(context, R.dimen.order_location_map_height) - dpToPx(context, 2)
    }
    private val mapLocation: OrderLocationMap by findLazy(R.id.history_item_location_map)

    /**
     * When false, bind keeps the details container hidden whatever the map state; it is read only
     * in bind, so a change shows on the next bind.
     */
    var enableDetailsButton = true

    init {
        inflate(context, R.layout.custom_order_buttons, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundColor(getWindowBackground(context))
        dividerPayRoute.setBackgroundColor(getThemeColor(context, R.attr.colorBackground))
        dividerRouteDetails.setBackgroundColor(getThemeColor(context, R.attr.colorBackground))
        dividerDetailsMap.setBackgroundColor(getThemeColor(context, R.attr.colorBackground))
    }

    fun bind(order: Order) {
        this.order = order

        val status = OrderStatusHelper.statusOf(order)

        // A null payment fails the first comparison, so the `!!` below is reached only with a
        // payment present.
        val isPayAvailable = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT &&
                status != OrderStatus.STATUS_CANCELED &&
                order.payment!!.isOnlinePay()

        setVisible(payContainer, isPayAvailable)
        if (isPayAvailable) {
            // The listener captures the order passed in, not the field, so it pays for the order
            // of this bind.
            payContainer.setOnClickListener { onPayClick(order, it) }
        } else {
            // Removes a listener left from an earlier bind, so a hidden pay container cannot fire.
            payContainer.setOnClickListener(null)
        }

        val pickupAddress = order.pickupAddress
        // False whenever the address or its coordinates are null, or areInitCoordinates returns
        // false.
        val pickupAddressSpecified = (pickupAddress?.coordinates?.areInitCoordinates() ?: false) && pickupAddress != null

        // The route shows only when the status helper, the app mode and the pickup coordinates all
        // allow it.
        val isRouteAvailable = OrderStatusHelper.isRouteAvailable(order) && AppModeHolder.isRouteEnabled() && pickupAddressSpecified
        setVisible(routeContainer, isRouteAvailable)
        routeContainer.setOnClickListener { onRouteClick(pickupAddress, it) }

        // The courier map is offered only while a courier delivery is on its way
        if (order.courier == true && OrderStatusHelper.statusOf(order) == OrderStatus.STATUS_IN_TRANSIT) {
            showView(mapContainer)
            mapContainer.setOnClickListener { onMapContainerClick(order, it) }
        } else {
            hideView(mapContainer)
            // A hidden map also has its listeners cleared.
            mapLocation.clearListeners(null)
        }

        // Details show only when the map container is hidden and enableDetailsButton is true; an
        // in-transit courier order therefore never shows details.
        setVisible(detailsContainer, !(mapContainer.isVisible || !enableDetailsButton))
    }

    /**
     * Returns for a null order or a non-courier one; unlike a header click, it neither notifies
     * expandListener nor loads a location.
     */
    fun expandMap(expand: Boolean, animate: Boolean) {
        if (order?.courier != true) return

        applyMapExpansion(expand, animate)
    }

    private fun onPayClick(order: Order, anchor: View) {
        // A missing id or payment drops the click without calling the listener.
        val orderId = order.id ?: return
        val payment = order.payment ?: return
        payClickListener?.invoke(orderId, payment)
    }

    private fun onRouteClick(pickupAddress: PickupAddress?, anchor: View) {
        // Name, latitude and longitude are required; the address is passed through as it is, and
        // the coordinates are converted to Double.
        if (pickupAddress == null) return
        val name = pickupAddress.name ?: return
        val address = pickupAddress.address
        val latitude = pickupAddress.coordinates?.latitude ?: return
        val longitude = pickupAddress.coordinates?.longitude ?: return
        ExternalIntents.openRoute(context, name, address, latitude.toDouble(), longitude.toDouble())
    }

    private fun onMapContainerClick(order: Order, anchor: View) {
        // Any height above zero counts as expanded, so a click during an expand animation
        // collapses the map.
        val mapExpandState = mapWrapper.height > 0
        expandListener?.onExpandChanged(!mapExpandState)

        applyMapExpansion(!mapExpandState, true)

        // Collapsing clears the map listeners; expanding asks the map to show this order's id and
        // coordinates.
        if (mapExpandState) {
            mapLocation.clearListeners(null)
        } else {
            mapLocation.showLocation(order.id,order.latitude, order.longitude)
        }
    }

    private fun applyMapExpansion(expand: Boolean, animate: Boolean) {
        // The title names the action that the next click will perform.
        val title = getString(if (expand) R.string.history_order_hide_map else R.string.history_order_show_map)
        mapTitle.text = title

        // Without animation the height and visibility are set at once, and a layout pass is
        // requested so the container remeasures.
        if (!animate) {
            setHeight(mapWrapper, if (expand) mapWrapperHeight else 0)
            setVisible(mapLocation, expand)
            mapContainer.requestLayout()
        } else {
            if (expand) {
                // The map is made visible first, so it is seen while the wrapper grows from its
                // current height over 300 ms.
                setVisible(mapLocation, true)
                animateHeight(
                    mapWrapper,
                    mapWrapper.height,
                    mapWrapperHeight,
                    AccelerateInterpolator(),
                    300
                )
            } else {
                // The map stays visible during the shrink and is hidden by the listener below only
                // once the height reaches zero.
                animateCollapseHeight(
                    mapWrapper,
                    DecelerateInterpolator(),
                    300
                ).apply {
                    // Hide the map once the collapse animation reaches zero height
                    addUpdateListener {
                        if (it.animatedValue as? Int == 0) {
                            setVisible(mapLocation, false)
                        }
                    }
                }
            }
        }
    }
}
