package addresses

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import checkout.UserAddressesFragment
import com.norneno.data.dto.address.Address
import extensions.getRouter
import q2.Screens

/**
 * Адреса клиента из профиля: адрес открывается в AddressDetailsView для правки, новый находится на карте;
 * сохранённый - снова в списке.
 */
class AddressesFragment : UserAddressesFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentFragmentManager.setFragmentResultListener(KEY, viewLifecycleOwner) { _, _ -> load() }
    }

    override fun onSelect(address: Address) = getRouter().navigate(Screens.addressDetailsScreen(address), false)

    companion object {
        const val KEY = "addresses"

        /** Адрес сохранён: обратно к списку, который загрузит его. */
        fun saved(fragment: Fragment) {
            fragment.parentFragmentManager.run {
                setFragmentResult(KEY, Bundle())
                popBackStack(KEY, 0)
            }
        }
    }
}
