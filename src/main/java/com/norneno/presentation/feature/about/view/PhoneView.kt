/*
 * Shows a phone number in a rounded, shadowed row and lets the whole row dial it. setPhone sets
 * the text and adds a click listener that opens the dialer; if no app can handle the call, the
 * error is logged instead of crashing.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import extensions.bindView
import helpers.ExternalIntents

class PhoneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
        ShadowRoundedView(context, attrs, defStyleAttr) {

    private val phoneText: TextView by bindView(R.id.about_phone_text)

    /**
     * Each call replaces the earlier click listener, so the row dials the number set most
     * recently.
     */
    fun setPhone(phone: String) {
        phoneText.text = phone
        setOnClickListener {
            try {
                ExternalIntents.dial(context, phone)
            } catch (e: ActivityNotFoundException) {
                CrashlyticsManager.logThrowable(e)
            }
        }
    }
}
