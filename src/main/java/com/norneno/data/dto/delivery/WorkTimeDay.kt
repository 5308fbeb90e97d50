/*
 * One day's periods, held in a mutable list. addItem appends in place, and toString joins each
 * period's raw text with ", ".
 */
package com.norneno.data.dto.delivery

import java.io.Serializable
import java.util.ArrayList

data class WorkTimeDay(val periods: ArrayList<TimePeriod>) : Serializable {
    fun addItem(item : TimePeriod) {
        periods.add(item)
    }

    override fun toString(): String {
        return periods.joinToString()
    }

    companion object {
        fun empty(): WorkTimeDay = WorkTimeDay(ArrayList())
    }
}
