package datetime

object TimeUtils {

    /**
     * Время суток "H:mm" в миллисекундах от полуночи.
     */
    fun parseTime(time: String): Long = TimeParser.parseToMillis(time)

    object TimeParser {
        fun parseToMillis(time: String): Long {
            val parts = time.trim().split(":")
            val hours = parts[0].trim().toLong()
            val minutes = parts.getOrNull(1)?.trim()?.toLong() ?: 0L
            return (hours * 60 + minutes) * 60_000L
        }
    }
}
