/*
 * Keeps a serialized item count that changes only through these methods; decrement stops at zero,
 * but setItemCount accepts any value.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class BaseFoodItem : Serializable {
    @SerializedName("count")
    var count: Int = 0
        private set

    fun clearCount() {
        count = 0
    }

    /**
     * Open so subclasses can change how a count is lowered.
     */
    open fun decCount() {
        if (count > 0) {
            count--
        }
    }

    fun incCount() {
        count++
    }

    fun setItemCount(count: Int) {
        this.count = count
    }
}
