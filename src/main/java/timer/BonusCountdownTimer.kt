package timer

import android.os.CountDownTimer
import java.util.Date
import java.util.Locale

/**
 * Обратный отсчёт до даты бонуса (начисления или сгорания): каждую секунду - оставшееся "ЧЧ:ММ:СС" в строке формата.
 */
class BonusCountdownTimer(private val date: Date?) {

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
        cancel()
        val left = (date?.time ?: 0L) - System.currentTimeMillis()
        if (left <= 0) {
            onFinish?.invoke()
            return
        }
        timer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                val time = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                this@BonusCountdownTimer.onTick?.invoke(format.format(time))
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
