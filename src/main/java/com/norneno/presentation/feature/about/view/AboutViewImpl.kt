/*
 * Builds the about screen. showAbout clears the card container and rebuilds it in this order: a
 * phone row, a pickup-address card, a schedule card and a company-information card, and it skips
 * any part whose data is null or empty. The map widget is set up separately by
 * showPickupAddresses. Tapping a marker or an address row opens an external route, and tapping a
 * row that has coordinates also moves the map. scrollToSchedule finds the schedule card by its
 * title, so it only works after showAbout has built that card.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.feature.maps.GeoLocationView
import o2.positiveButton
import i2.getString as asString
import extensions.bindView
import androidx.core.view.children
import extensions.getPrimaryColor
import i2.getThemeColor
import androidx.core.view.isVisible
import extensions.showDialog
import extensions.toHex
import helpers.ExternalIntents
import helpers.GeoCoordinatesMapper
import m1.AppModeHolder
import views.AboutView

/**
 * Inflated from XML. onFinishInflate sets up the refresh colors and the map, and the card builders
 * inflate their child layouts into aboutGroup.
 */
class AboutViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), AboutView {

    private val progressView: ProgressView by bindView(R.id.progress_view)
    private val aboutGroup: ViewGroup by bindView(R.id.about_group)
    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.about_view_refresh)
    private val scrollView: NestedScrollView by bindView(R.id.about_view)
    /**
     * This one inflater is shared by every card and row builder below.
     */
    private val inflater = LayoutInflater.from(context)

    private val mapView: GeoLocationView by bindView(R.id.aboutMap)

    private var pickupAddresses: List<PickupAddress>? = null
    /**
     * Holds the pending scroll until it runs; scrollToView sets it back to null.
     */
    private var scrollRunnable: Runnable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        swipeRefresh.setColorSchemeColors(context.getPrimaryColor())

        mapView.setMyLocationVisible(false)
        // The map stays visible only in delivery mode.
        if (!AppModeHolder.isDelivery()) {
            mapView.visibility = View.GONE
        }
    }

    override fun setRefreshListener(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener {
            listener()
        }
    }

    override fun showProgress() {
        // During a pull-to-refresh the swipe spinner is already showing, so the separate progress
        // view is not shown as well.
        if (!swipeRefresh.isRefreshing) {
            progressView.showProgress()
        }
    }

    override fun hideProgress() {
        // hideProgress clears both indicators, whichever one was shown.
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        progressView.hideProgress()
    }

    override fun showAbout(about: About, phone: String?, days: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?) {
        // The container is cleared first, so a repeated call replaces the cards instead of adding
        // duplicates.
        aboutGroup.removeAllViews()
        this.pickupAddresses = pickupAddresses

        addPhone(phone)
        addPickupAddresses(pickupAddresses)
        // The branch work time is used only when days is null. An empty list is passed on as it
        // is, and addSchedule then adds no card.
        addSchedule(days ?: AppModeHolder.getCurrentBranch()?.workTime?.daysGlued)
        addInfo(about.information)
    }

    override fun showPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        mapView.setup(
                GeoCoordinatesMapper.fromPickupAddresses(pickupAddresses),
                isVisiblePickups = true,
                padding = 15,
                zoom = 11f
        )
        // A marker tap routes to that address. A missing latitude or longitude becomes 0.0 here,
        // while the row listener passes null instead.
        mapView.selectPickupAddressListener = {
            launchRoute(it.name, it.address, it.coordinates?.latitude?.toDouble() ?: 0.0, it.coordinates?.longitude?.toDouble() ?: 0.0, it.phone)
        }
    }

    override fun scrollToSchedule() {
        val scheduleTitle = R.string.about_schedule.asString()
        // Matches on the same localized title that createCardView gave the schedule card. If there
        // is no such card, for example because days was empty, the method returns and nothing is
        // scrolled.
        val scheduleView = aboutGroup.children.toList().firstOrNull {
            it is AboutCardView && it.title == scheduleTitle
        } ?: return
        val runnable = Runnable { scrollToView(scheduleView) }
        // The scroll runs 500 ms later on this view's handler, so it reads view positions from the
        // layout as it stands at that moment.
        this.postDelayed(runnable, 500)
        scrollRunnable = runnable
    }

    private fun scrollToView(scheduleView: View) {
        var calculateYPos = getRelativeTop(scheduleView, scrollView)
        // The map's height is added when the map is visible. For example, a card top of 400 and a
        // map height of 300 scroll to 700.
        calculateYPos += if (mapView.isVisible) mapView.height else 0
        scrollView.scrollTo(0, calculateYPos)

        scrollRunnable = null
    }

    private fun getRelativeTop(myView: View, parent: View): Int {
        val rectParent = Rect()
        val rectScheduleView = Rect()
        myView.getGlobalVisibleRect(rectScheduleView)
        parent.getGlobalVisibleRect(rectParent)
        // Only the two tops are subtracted, and each top is measured within that view's own
        // parent. For example, 400 − 0 gives 400.
        return myView.top - parent.top
    }


    private fun createCardView(@StringRes titleRes: Int): AboutCardView {
        // Passing aboutGroup with attachToRoot false gives the card its layout params, and the
        // caller adds the card itself.
        val cardView = inflater.inflate(R.layout.about_card_group, aboutGroup, false) as AboutCardView
        cardView.title = titleRes.asString()
        return cardView
    }

    /**
     * If no app can handle the route, the error is logged and a dialog with an OK button that does
     * nothing is shown.
     */
    private fun launchRoute(name: String?, address: String?, latitude: Double?, longitude: Double?, phone: String?) {
        try {
            ExternalIntents.openRoute(context, name, address, latitude, longitude, phone)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            context.showDialog(R.string.about_route_error) {
                positiveButton { }
            }
        }
    }

    private fun addPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        if (pickupAddresses.isNullOrEmpty()) {
            return
        }
        val card = createCardView(R.string.about_pickup_address)
        pickupAddresses!!.forEach {
            val addressView = inflater.inflate(R.layout.about_pickup_address, card.groupView, false) as PickupAddressesView
            addressView.bind(it.name, it.address, it.coordinates?.latitude, it.coordinates?.longitude, it.phone)
            // The camera moves to zoom 15 only when both coordinates are present. The title is set
            // and the route launched in every case.
            addressView.addressListener = { name, address, lat, lon, phone ->
                if (lat != null && lon != null) {
                    mapView.moveCamera(
                        GeoCoordinates(lat.toDouble(), lon.toDouble()),
                        15f
                    )
                }
                mapView.setTitle(name)
                launchRoute(name, address, lat?.toDouble(), lon?.toDouble(), phone)
            }
            card.addChildView(addressView)
        }
        card.resetLastChild()
        aboutGroup.addView(card)
    }

    private fun addPhone(phone: String?) {
        // This check is true for both null and "", so either one skips the phone row.
        if (phone?.isEmpty() != false) {
            return
        }
        val phoneView = inflater.inflate(R.layout.about_phone, aboutGroup, false) as PhoneView
        phoneView.setPhone(phone.orEmpty())
        aboutGroup.addView(phoneView)
    }

    private fun addSchedule(days: List<TimePeriod>?) {
        if (days.isNullOrEmpty()) {
            return
        }
        val card = createCardView(R.string.about_schedule)
        days?.forEachIndexed { index, timePeriod ->
            val scheduleView = inflater.inflate(R.layout.about_schedule, aboutGroup, false) as ScheduleView
            // index is the day's position in the list, starting at 0.
            scheduleView.bindDay(index, timePeriod)
            card.addChildView(scheduleView)
        }
        card.resetLastChild()
        aboutGroup.addView(card)
    }

    private fun addInfo(info: String?) {
        if (info?.isEmpty() != false) {
            return
        }
        val card = createCardView(R.string.title_about_company)
        val infoView = inflater.inflate(R.layout.about_text, aboutGroup, false) as WebView
        // The text before the first '}' is a style rule (a text without one gets a rule of its own); the theme colors are appended to it.
        val data = info?.split("}", limit = 2)?.takeIf { it.size == 2 } ?: listOf("<style>body {", "</style>$info")

        if (data?.isNullOrEmpty() == true) {
            return
        }

        // The theme colors are read at render time, so the page follows the current theme.
        val textColor = context.getThemeColor(R.attr.colorMainText).toHex()
        val backgroundColor = context.getThemeColor(R.attr.colorBackground).toHex()

        // For info "Hello" (no '}'), data is ["<style>body {", "</style>Hello"]. The result is
        // "<style>body { color: X; background-color: Y;}" followed by "</style>Hello".
        val css = data?.getOrNull(0) + " color: $textColor; background-color: $backgroundColor;}"

        val header = "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>"

        val body = data?.getOrNull(1)

        // The page is header + style + body, loaded as UTF-8 HTML with no base URL.
        infoView.loadDataWithBaseURL(null, header + css + body, "text/html", "utf-8", null)

        card.addChildView(infoView)
        aboutGroup.addView(card)
    }
}
