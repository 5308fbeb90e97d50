package utils

import android.os.Parcel

/**
 * Пишет enum по имени (или null); читается обратно через valueOf.
 */
fun Parcel.writeEnum(value: Enum<*>?) {
    writeString(value?.name)
}
