/*
 * Names seven kinds of push message, from PLAIN to WRITE_FEEDBACK.
 */
package com.norneno.data.dto.push

enum class PushType {
    PLAIN,
    ORDER,
    SALE,
    BONUSES_EXPIRE,
    BONUSES_ACCRUAL,
    NOTIFICATION,
    WRITE_FEEDBACK
}
