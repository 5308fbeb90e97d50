package checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationModelType
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.locations.view.LocationListView
import com.norneno.presentation.feature.main.activity.MainActivity
import extensions.getRouter
import m1.SessionHolder
import page.PageFragment
import requests.AddressesRequest

/**
 * Адрес доставки из сохранённых адресов клиента (с поиском по ним) или новый - на карте.
 */
class UserAddressesFragment : PageFragment() {

    private var addresses: List<Address> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_addresses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view as LocationListView
        view.findViewById<FSToolbar>(R.id.addresses_toolbar).navigationClickListener = { getRouter().exit() }
        listView.setupSearch()
        listView.setGoToMapVisible(true)
        listView.setSelectListener { id -> addresses.firstOrNull { it.id.toString() == id }?.let { CheckoutFragment.deliverTo(this, it) } }
        listView.setLocations(emptyList())
        if (SessionHolder.isGuest) return
        val callback = RequestCallback<AddressesResponse>()
        callback.onSuccess { response ->
            addresses = response.data.orEmpty().filterNotNull()
            listView.setLocations(addresses.map { LocationModel(it.id.toString(), LocationModelType.DISTRICT, 0, it.addressString) })
        }
        (activity as? MainActivity)?.requestExecutor()?.execute(AddressesRequest(), callback)
    }
}
