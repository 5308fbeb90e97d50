/*
 * Shows one bonus report as a row: the remaining balance coloured by state, the type icon and
 * description, the totals, and two status lines for when the bonus becomes usable and when it
 * lapses. bindReport stores the report and refreshes every view. Each status line picks its
 * wording from the whole days left, and on the final day it switches to a countdown timer whose
 * finish rebinds the same report. Status texts are recomputed on attach and both timers are
 * cancelled on detach.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import bonus.BonusIconResolver
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import datetime.CalendarProvider
import datetime.DateFormatter
import dates.DateFormats
import settings.AppSettings
import time.DaysBetweenCalculator
import timer.BonusCountdownTimer
import extensions.bindView
import i2.formatCost
import i2.colorByRes as getColorCompat
import i2.getString
import extensions.hide
import extensions.show

class BonusItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val itemBonusDate: IconDateTextView by bindView(R.id.itemBonusDate)
    private val itemBonusCost: CostTextView by bindView(R.id.itemBonusCost)
    private val itemBonusType: IconDateTextView by bindView(R.id.itemBonusType)
    private val itemBonusDateAvailable: IconDateTextView by bindView(R.id.itemBonusDateAvailable)
    private val itemBonusDateExpire: IconDateTextView by bindView(R.id.itemBonusDateExpire)
    private val itemBonusSum: IconDateTextView by bindView(R.id.itemBonusSum)
    private val itemBonusSumExpended: IconDateTextView by bindView(R.id.itemBonusSumExpended)

    private val timeFormat = DateFormatter("HH:mm")
    private val fullDateFormat = DateFormats.DateFormatter

    private var report: BonusReport? = null
    private var bonusAvailable = false
    private var expiringSoon = false
    private var availableTimer: BonusCountdownTimer? = null
    private var expireTimer: BonusCountdownTimer? = null

    /**
     * True when there is no availability date or that moment is now or already past, so a report
     * without a date counts as usable.
     */
    private val isBonusAvailable: Boolean
        get() = report?.dateAvailable?.let { date ->
            CalendarProvider.toCalendar(date).timeInMillis <= CalendarProvider.now().timeInMillis
        } ?: true

    /**
     * Unlike availability, a missing expiry date means the bonus is never treated as expired.
     */
    private val isExpired: Boolean
        get() = report?.dateExpire?.let { date ->
            CalendarProvider.toCalendar(date).timeInMillis <= CalendarProvider.now().timeInMillis
        } ?: false

    /**
     * Cancelling the previous timer first keeps repeated binds from leaving two timers writing
     * into the same line.
     */
    private fun startAvailableTimer() {
        availableTimer?.cancel()

        if (report?.dateAvailable == null || isBonusAvailable) {
            itemBonusDateAvailable.hide()
            return
        }

        val timer = BonusCountdownTimer(report?.dateAvailable).apply {
            setFormat(getString(R.string.bonus_available_from_timer))
            setOnTick { itemBonusDateAvailable.setText(it) }
            // On finish the full bind runs again, and because the date has now passed,
            // isBonusAvailable is true and the availability line gets hidden.
            setOnFinish { report?.let { bindReport(it) } }
        }
        availableTimer = timer
        timer.start()
    }

    private fun startExpireTimer() {
        expireTimer?.cancel()

        // With no date or a date already passed there is nothing to count down, so the generic
        // expiry text is shown instead.
        if (report?.dateExpire == null || isExpired) {
            itemBonusDateExpire.setText(R.string.bonus_expire)
            return
        }

        val timer = BonusCountdownTimer(report?.dateExpire).apply {
            setFormat(getString(R.string.bonus_expire_from_timer))
            setOnTick { itemBonusDateExpire.setText(it) }
            setOnFinish { report?.let { bindReport(it) } }
        }
        expireTimer = timer
        timer.start()
    }

    /**
     * Returns quietly before any report is bound, and hides the line when there is no date or it
     * has already been reached.
     */
    private fun updateAvailableText() {
        val report = this.report ?: return
        val availableDate = report.dateAvailable

        if (availableDate == null) {
            itemBonusDateAvailable.hide()
            return
        }

        if (isBonusAvailable) {
            itemBonusDateAvailable.hide()
            return
        }

        itemBonusDateAvailable.show()

        // Only the whole days until the date are used here
        var delta = 0
        DaysBetweenCalculator.calculate(availableDate) { days, _, _, _, _ ->
            delta = days
        }

        bonusAvailable = delta == 0

        // Example: 5 days left shows the full date, 2 or 1 shows the time with the after-tomorrow
        // or tomorrow wording, 0 starts the live countdown, and a negative count falls to the
        // plain available text.
        when (delta) {
            in 3 until Int.MAX_VALUE -> {
                itemBonusDateAvailable.setText(
                    getString(R.string.bonus_available_in).format(fullDateFormat.format(availableDate))
                )
            }
            2 -> {
                itemBonusDateAvailable.setText(
                    getString(R.string.bonus_available_after_tomorrow_in).format(timeFormat.format(availableDate))
                )
            }
            1 -> {
                itemBonusDateAvailable.setText(
                    getString(R.string.bonus_available_tomorrow_in).format(timeFormat.format(availableDate))
                )
            }
            0 -> startAvailableTimer()
            else -> itemBonusDateAvailable.setText(R.string.bonus_available)
        }
    }

    /**
     * Unlike availability, this line is never hidden, because every branch sets some text.
     */
    private fun updateExpireText() {
        val report = report ?: return
        val expireDate = report.dateExpire

        if (expireDate == null) {
            itemBonusDateExpire.setText(R.string.bonus_indefinitely)
            return
        }

        // The fully spent check comes before any date logic, so sum 100 with 100 expended reads as
        // spent even when the expiry is still ahead.
        if (report.sum - report.sumExpended <= 0) {
            itemBonusDateExpire.setText(R.string.bonus_spent)
            return
        }

        // Only the whole days until the date are used here
        var delta = 0
        DaysBetweenCalculator.calculate(expireDate) { days, _, _, _, _ ->
            delta = days
        }

        expiringSoon = delta == 0

        // Uses the same day buckets as the availability text, for example 2 days left gives the
        // after-tomorrow wording with only the time shown.
        when (delta) {
            in 3 until Int.MAX_VALUE -> {
                itemBonusDateExpire.setText(
                    getString(R.string.bonus_expire_in).format(fullDateFormat.format(expireDate))
                )
            }
            2 -> {
                itemBonusDateExpire.setText(
                    getString(R.string.bonus_expire_after_tomorrow_in).format(timeFormat.format(expireDate))
                )
            }
            1 -> {
                itemBonusDateExpire.setText(
                    getString(R.string.bonus_expire_tomorrow_in).format(timeFormat.format(expireDate))
                )
            }
            0 -> startExpireTimer()
            else -> itemBonusDateExpire.setText(R.string.bonus_expire)
        }
    }

    fun bindReport(bonusReport: BonusReport) {
        // Must be assigned first, because isExpired and both update helpers read the field rather
        // than the argument.
        report = bonusReport

        itemBonusDate.setDate(bonusReport.date)
        itemBonusCost.text = bonusReport.sum.minus(bonusReport.sumExpended).formatCost()
        itemBonusCost.setTextColor(
            if (bonusReport.sum.minus(bonusReport.sumExpended) <= 0 || isExpired) {
                context.getColorCompat(R.color.pinkish_red)
            } else {
                context.getColorCompat(R.color.pea_green)
            }
        )

        updateAvailableText()

        itemBonusType.setIcon(BonusIconResolver.getIcon(bonusReport.type, AppSettings.iconStyle()))
        itemBonusType.setText(bonusReport.description)
        itemBonusSum.setText(bonusReport.sum.formatCost())
        itemBonusSumExpended.setText(bonusReport.sumExpended.formatCost())

        updateExpireText()
    }

    /**
     * The day counts may have moved while detached and the timers were cancelled, so both lines
     * are recomputed, which restarts a countdown if it is the final day.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAvailableText()
        updateExpireText()
    }

    /**
     * Stops timer callbacks from updating views or rebinding after the row has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        expireTimer?.cancel()
        availableTimer?.cancel()
    }
}
