/*
 * Counts down once a second to an optional date, sending the remaining time, formatted by
 * DurationFormatter and inserted into the format string, to onTick and then calling onFinish.
 * onFinish must be set before start, because a date already past calls it at once.
 */
package timer

import android.os.CountDownTimer
import duration.DurationFormatter
import java.util.Date

/**
 * Обратный отсчёт до даты бонуса (начисления или сгорания): каждую секунду - оставшееся "ЧЧ:ММ:СС" в строке формата.
 */
class BonusCountdownTimer(private val date: Date?) {

    /**
     * "%s" shows the formatted duration unchanged.
     */
    private var format = "%s"
    private var onTick: ((String) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    fun setFormat(format: String) {
        this.format = format
    }

    fun setOnTick(listener: (String) -> Unit) {
        onTick = listener
    }

    fun setOnFinish(listener: () -> Unit) {
        onFinish = listener
    }

    fun start() {
        // Stops any running timer, so calling start again never leaves two running.
        cancel()
        // A null date counts as 0, so it is treated as already past.
        val left = (date?.time ?: 0L) - System.currentTimeMillis()
        if (left <= 0) {
            onFinish?.invoke()
            return
        }
        timer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                this@BonusCountdownTimer.onTick?.invoke(format.format(DurationFormatter.format(millisUntilFinished)))
            }

            override fun onFinish() {
                this@BonusCountdownTimer.onFinish?.invoke()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
