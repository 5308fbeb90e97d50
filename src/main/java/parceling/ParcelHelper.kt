/*
 * Writes and reads nullable dates and SparseIntArrays to a Parcel; each read must mirror its write
 * in the same order. A null date is written as -1, and an array as its size followed by key–value
 * pairs.
 */
package parceling

import android.os.Parcel
import android.util.SparseIntArray
import java.util.Date

object ParcelHelper {

    /**
     * A real date at exactly -1 ms since the epoch would read back as null.
     */
    private const val NO_DATE = -1L

    fun readDate(parcel: Parcel): Date? = parcel.readLong().takeIf { it != NO_DATE }?.let { Date(it) }

    fun writeDate(parcel: Parcel, date: Date?) {
        parcel.writeLong(date?.time ?: NO_DATE)
    }

    fun readSparseIntArray(parcel: Parcel): SparseIntArray {
        val array = SparseIntArray()
        repeat(parcel.readInt()) { array.put(parcel.readInt(), parcel.readInt()) }
        return array
    }

    fun writeSparseIntArray(parcel: Parcel, array: SparseIntArray) {
        parcel.writeInt(array.size())
        for (i in 0 until array.size()) {
            parcel.writeInt(array.keyAt(i))
            parcel.writeInt(array.valueAt(i))
        }
    }
}
