/*
 * Contract for the about screen: a refresh callback, progress toggling, showing the info with
 * optional phone, schedule days and pickup addresses, and scrolling to the schedule.
 */
package views

import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.pickup.PickupAddress

/**
 * Экран "О ресторане".
 */
interface AboutView {
    fun setRefreshListener(listener: () -> Unit)
    fun showProgress()
    fun hideProgress()
    fun showAbout(about: About, phone: String?, days: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?)
    fun showPickupAddresses(pickupAddresses: List<PickupAddress>?)
    fun scrollToSchedule()
}
