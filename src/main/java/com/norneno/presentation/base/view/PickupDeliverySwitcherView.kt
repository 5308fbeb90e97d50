/*
 * Draws a two-tab switch between courier delivery and pickup, with a title row under it that sums
 * up the current choice. Call initialize() after construction: it paints the tabs through
 * refresh() and only then binds the click handlers. refresh() reads the address mode from
 * AppSettings again and redraws both tabs and the title from AppModeHolder and SessionHolder.
 * Clicks change nothing in this view; they go to openListener as a SwitcherTab and an onlyRedirect
 * flag.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.pickup.PickupAddress
import com.google.android.material.color.MaterialColors
import theme.AccentColorProvider
import extensions.bindView as findLazy
import i2.getString
import extensions.getPrimaryColor
import i2.setActivatedState
import m1.AppModeHolder
import settings.AppSettings
import m1.SessionHolder

class PickupDeliverySwitcherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val butCourier: TextView by findLazy(R.id.pd_button_courier)
    private val butPickup: TextView by findLazy(R.id.pd_button_pickup)
    private val optionsTitle: TextView by findLazy(R.id.pd_options_title)
    private val optionsShape: LinearLayout by findLazy(R.id.pd_options_shape)
    private val pdBackground: LinearLayout by findLazy(R.id.pd_background)
    /**
     * Cached copy of the setting, updated only in refresh(); the courier title and the courier
     * click target both read it.
     */
    private var addressMode = AppSettings.isAddressMode()

    init {
        // Inflates with this view as root, so the findLazy children can be found; touch them only
        // after this has run.
        inflate(context, R.layout.custom_pd_switcher_layout, this)
    }

    /**
     * The chosen tab gets the primary-color tint and button-text color; the other gets a
     * transparent tint and main-text color. Both text colors fall back to black if the theme
     * attribute is missing.
     */
    private fun highlightTab(oldTextView: TextView, newTextView: TextView) {
        newTextView.background.setTint(context.getPrimaryColor())
        newTextView.setTextColor(
            MaterialColors.getColor(
                context, R.attr.colorButtonText, Color.BLACK
            )
        )
        oldTextView.background.setTint(Color.TRANSPARENT)
        oldTextView.setTextColor(
            MaterialColors.getColor(
                context, R.attr.colorMainText, Color.BLACK
            )
        )
    }

    private fun refreshButtons() {
        // The current mode decides which tab is highlighted and which title builder runs.
        if (!AppModeHolder.isDelivery()) selectPickup()
        else selectCourier()
        // Runs after selection, so these flags override the tab backgrounds just set; both may
        // apply together.
        if (AppModeHolder.shouldHighlightCourier) {
            butPickup.setActivatedState(false)
            butCourier.background = createButtonBackground()
        }
        if (AppModeHolder.shouldHighlightPickup) {
            butCourier.setActivatedState(false)
            butPickup.background = createButtonBackground()
        }
    }

    private fun bindClicks() {
        butCourier.setOnClickListener(::onCourierClick)
        butPickup.setOnClickListener(::onPickupClick)
        optionsShape.setOnClickListener(::onOptionsClick)
    }

    /**
     * Fires only when switching away from pickup; tapping the tab that is already active does
     * nothing.
     */
    private fun onCourierClick(view: View) {
        if (!AppModeHolder.isDelivery())
            openAddressesOrDistricts(false)
    }

    private fun onPickupClick(view: View) {
        if (AppModeHolder.isDelivery())
            openPickups(false)
    }

    /**
     * The title row reopens the list that matches the current branch type with onlyRedirect true;
     * any other branch, including null, is ignored.
     */
    private fun onOptionsClick(view: View) =
        when (AppModeHolder.getCurrentBranch()) {
            is PickupAddress -> openPickups(true)
            is District -> openAddressesOrDistricts(true)
            else -> Unit
        }

    /**
     * The cast throws if pd_button is not a GradientDrawable; the fill is the primary color.
     */
    private fun createButtonBackground(): GradientDrawable =
        (ContextCompat.getDrawable(context, R.drawable.pd_button) as GradientDrawable).apply {
            setColor(context.getPrimaryColor())
        }

    /**
     * Receives the target tab and whether it is a redirect only; while null, every click is
     * dropped.
     */
    var openListener: ((SwitcherTab, Boolean) -> Unit)? = null

    /**
     * In address mode courier leads to ADDRESSES, otherwise to DISTRICTS.
     */
    private fun openAddressesOrDistricts(onlyRedirect: Boolean) {
        if (addressMode) openListener?.invoke(SwitcherTab.ADDRESSES, onlyRedirect)
        else openListener?.invoke(SwitcherTab.DISTRICTS, onlyRedirect)
    }

    private fun openPickups(onlyRedirect: Boolean) {
        openListener?.invoke(SwitcherTab.PICKUPS, onlyRedirect)
    }

    private fun selectCourier() {
        highlightTab(butPickup, butCourier)
        updateCourierTitle()
    }

    private fun selectPickup() {
        highlightTab(butCourier, butPickup)
        updatePickupTitle()
    }

    /**
     * Bolds the label and its colon: for type "Address" and name "Home", the text is "Address:
     * Home" and the span covers 0 to 8, which is "Address:". A null name leaves only the label.
     */
    private fun setTitleText(type: String, name: String?) {
        val valueStyle = StyleSpan(Typeface.BOLD)
        val textString = "$type: ${name.orEmpty()}"
        val title = SpannableStringBuilder(textString)
        title.setSpan(valueStyle, 0, type.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        optionsTitle.text = title
    }

    private fun updateCourierTitle() {
        if (addressMode) {
            // Built as "name (addressString)": "Home" and "Main 1" give "Home (Main 1)"; a name
            // alone leaves a trailing space, an address alone gives "(Main 1)".
            var addressValue = ""
            SessionHolder.getUser().address.run {
                if (name != null) addressValue += "$name "
                if (addressString.isNotEmpty()) {
                    addressValue += "($addressString)"
                }
            }
            // With neither part present, an unstyled prompt is shown.
            if (addressValue.isEmpty()) optionsTitle.text = R.string.title_choose_delivery_alt.getString()
            else setTitleText(R.string.address_title_short.getString(), addressValue)
        } else {
            // A missing district or an empty name shows the prompt.
            val districtValue = AppModeHolder.currentDistrict?.name.orEmpty()
            if (districtValue.isEmpty()) optionsTitle.text = R.string.title_choose_district_alt.getString()
            else setTitleText(R.string.location_district.getString(), districtValue)
        }
    }

    private fun updatePickupTitle() {
        var pickupValue = ""
        AppModeHolder.selectedPickup()?.let {
            // A selected pickup always yields a non-empty value because of the ", ", so the prompt
            // appears only when nothing is selected.
            pickupValue = "${it.name}, ${it.address}"
        }
        if (pickupValue.isEmpty()) optionsTitle.text = R.string.title_choose_pickup_alt.getString()
        else setTitleText(R.string.pickup_point_title.getString(), pickupValue)
    }

    fun initialize() {
        // Paints the tabs before the click handlers exist; calling this again replaces the
        // handlers.
        refresh()
        bindClicks()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Tints the container's background with the accent color; this needs the child inflated in
        // init.
        pdBackground.background.setTint(AccentColorProvider.accentColor(context))
    }

    fun refresh() {
        // Read again so that a setting changed since construction takes effect.
        addressMode = AppSettings.isAddressMode()
        refreshButtons()
    }

    enum class SwitcherTab {
        DISTRICTS,
        ADDRESSES,
        PICKUPS
    }
}
