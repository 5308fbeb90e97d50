package timer

import android.os.CountDownTimer
import com.norneno.data.dto.history.Order
import duration.DurationFormatter

/**
 * Обратный отсчёт до времени заказа: каждую секунду - оставшееся время текстом и в миллисекундах.
 */
class OrderCountdownTimer(order: Order) {

    private var onTick: ((String, Long?) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    private val timer = object : CountDownTimer(timeLeft(order), 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            onTick?.invoke(DurationFormatter.format(millisUntilFinished), millisUntilFinished)
        }

        override fun onFinish() {
            onFinish?.invoke()
        }
    }

    fun setOnTick(listener: (String, Long?) -> Unit) {
        onTick = listener
    }

    fun setOnTickListener(listener: (String, Long?) -> Unit) = setOnTick(listener)

    fun setOnFinish(listener: () -> Unit) {
        onFinish = listener
    }

    fun setOnFinishListener(listener: () -> Unit) = setOnFinish(listener)

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }

    companion object {
        /**
         * Сколько миллисекунд до времени заказа (timestamp_countdown, секунды unix; без него - дата заказа плюс
         * minutes_to_done), не меньше нуля.
         */
        fun timeLeft(order: Order): Long {
            val end = order.timestampCountdown?.toLongOrNull()?.let { it * 1000 }
                ?: (order.date.time + (order.minutesToDone?.toLongOrNull() ?: 0L) * 60_000L)
            return (end - System.currentTimeMillis()).coerceAtLeast(0L)
        }
    }
}
