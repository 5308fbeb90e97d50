/*
 * BaseResponse envelope carrying a Notification list, which getNotifications returns unchanged
 * from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Notification

class NotificationResponse : BaseResponse<List<Notification>?>() {
    fun getNotifications(): List<Notification>? = data
}
