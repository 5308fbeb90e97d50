/*
 * Shows one pickup-address row with a name and an address, and passes taps on to a listener that
 * the owner sets. bind fills in the texts, shows the arrow only when both coordinates exist and
 * adds the click handler. The listener is read at tap time, so it can be set before or after bind.
 * hideDivider hides this row's divider.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import extensions.bindView
import extensions.hide
import i2.setVisible
import divider.DividerContract

class PickupAddressesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), DividerContract {

    private val nameText: TextView by bindView(R.id.about_name_text)
    private val addressText: TextView by bindView(R.id.about_address_text)
    private val arrowRight: View by bindView(R.id.about_address_arrow)
    private val divider: View by bindView(R.id.about_divider)
    /**
     * Called with name, address, latitude, longitude and phone; while it is null, taps do nothing.
     */
    var addressListener: ((String, String, Float?, Float?, String?) -> Unit)? = null

    fun bind(name: String, address: String, lat: Float?, lng: Float?, phone: String?) {
        nameText.text = name
        addressText.text = address
        arrowRight.setVisible(lat != null && lng != null)
        setOnClickListener {
            addressListener?.invoke(name, address, lat, lng, phone)
        }
    }

    override fun hideDivider() = divider.hide()
}
