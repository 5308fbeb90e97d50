/*
 * Builds the app's navigation destinations. Each function returns a new Screen made of a string
 * key and a lambda that creates the fragment, so the fragment itself is built only when that
 * lambda is invoked. Arguments such as an Address, an Order or a card code are captured by the
 * lambda and handed to the fragment's factory method. Most keys are literals; the checkout and
 * addresses screens take theirs from the fragments' KEY constants.
 */
package q2

import about.AboutFragment
import aboutapp.AboutAppFragment
import additional.AdditionalFragment
import addresses.AddressesFragment
import auth.AuthFragment
import basket.BasketFragment
import bonus.BonusesFragment
import chat.ChatFragment
import checkout.AddressDetailsFragment
import checkout.AddressMapFragment
import checkout.CheckoutFragment
import checkout.PickupAddressesFragment
import checkout.PickupMapFragment
import checkout.UserAddressesFragment
import com.norneno.data.dto.address.Address
import clientcard.ClientCardFragment
import com.norneno.data.dto.vacancies.ClientCardType
import developer.DeveloperSettingsFragment
import locations.LocationsFragment
import menu.MenuFragment
import com.norneno.data.dto.history.Order
import navigation.Screen
import notifications.NotificationFragment
import orderhistory.HistoryDetailsFragment
import orderhistory.OrderHistoryFragment
import profile.ProfileFragment
import reviews.ReviewsFragment
import sale.SaleFragment
import vacancies.VacanciesFragment

/**
 * Экраны навигации.
 */
object Screens {
    fun menuScreen() = Screen("menu") { MenuFragment() }
    fun salesScreen() = Screen("sales") { SaleFragment() }
    fun basketScreen() = Screen("basket") { BasketFragment() }
    fun checkoutScreen() = Screen(CheckoutFragment.KEY) { CheckoutFragment() }
    fun userAddressesScreen() = Screen("user_addresses") { UserAddressesFragment() }
    /**
     * The singleTop flag is passed straight to Screen; the other screens use Screen's default.
     */
    fun addressMapScreen(singleTop: Boolean) = Screen("address_map", singleTop) { AddressMapFragment() }
    /**
     * The address is captured when the screen is built, not when the fragment is created.
     */
    fun addressDetailsScreen(address: Address) = Screen("address_details") { AddressDetailsFragment.newInstance(address) }
    fun pickupAddressesScreen() = Screen("pickup_addresses") { PickupAddressesFragment() }
    fun pickupMapScreen() = Screen("pickup_map") { PickupMapFragment() }
    fun orderHistoryScreen() = Screen("order_history") { OrderHistoryFragment() }
    /**
     * Same as the address screen: the order object passed here is the one the details fragment
     * receives.
     */
    fun historyDetailsScreen(order: Order) = Screen("history_details") { HistoryDetailsFragment.create(order) }
    fun notificationsScreen() = Screen("notifications") { NotificationFragment() }
    fun locationScreen() = Screen("location") { LocationsFragment() }
    fun reviewsScreen() = Screen("reviews") { ReviewsFragment() }
    fun profileScreen() = Screen("profile") { ProfileFragment() }
    fun addressesScreen() = Screen(AddressesFragment.KEY) { AddressesFragment() }
    fun bonusesScreen() = Screen("bonuses") { BonusesFragment() }
    /**
     * The code may be null; both values go unchanged to ClientCardFragment.newInstance.
     */
    fun clientCardScreen(code: String?, type: ClientCardType) = Screen("client_card") { ClientCardFragment.newInstance(code, type) }
    /**
     * The empty state is the menu itself: the same "menu" key and a MenuFragment.
     */
    fun emptyStateScreen() = menuScreen()
    /**
     * The guest profile and the auth screen both create an AuthFragment, but under different keys,
     * "guest_profile" and "auth".
     */
    fun guestProfileScreen() = Screen("guest_profile") { AuthFragment() }
    fun authScreen() = Screen("auth") { AuthFragment() }
    fun additionalScreen() = Screen("additional") { AdditionalFragment() }
    fun aboutScreen() = Screen("about") { AboutFragment() }
    fun chatScreen() = Screen("chat") { ChatFragment() }
    fun aboutAppScreen() = Screen("about_app") { AboutAppFragment() }
    fun developerSettingsScreen() = Screen("developer_settings") { DeveloperSettingsFragment() }
    fun vacanciesScreen() = Screen("vacancies") { VacanciesFragment() }
}
