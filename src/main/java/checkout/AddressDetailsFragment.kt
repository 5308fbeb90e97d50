package checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.address.view.AddressDetailsView
import com.norneno.presentation.feature.main.activity.MainActivity
import extensions.getRouter
import extensions.showDialog
import m1.SessionHolder
import o2.positiveButton
import page.PageFragment
import requests.SendAddressRequest
import settings.AppSettings

/**
 * Подробности адреса доставки (подъезд, этаж, квартира, ...) по полям адреса филиала; клиент сохраняет адрес у себя.
 */
class AddressDetailsFragment : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_address_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val detailsView = view as AddressDetailsView
        view.findViewById<FSToolbar>(R.id.address_details_toolbar).navigationClickListener = { getRouter().exit() }
        detailsView.setItems(AppSettings.getRegionalSettings()?.fields.orEmpty().filter { it.group == PersonalFields.ADDRESS })
        arguments?.getParcelable<Address>(ADDRESS)?.let { detailsView.fillAddress(it) }
        detailsView.setCallbacks({ save(detailsView, it) }, { error -> view.context.showDialog(error) { positiveButton { } } })
    }

    private fun save(detailsView: AddressDetailsView, address: Address) {
        val executor = (activity as? MainActivity)?.requestExecutor() ?: return
        if (SessionHolder.isGuest) return CheckoutFragment.deliverTo(this, address)
        detailsView.showLoading()
        val callback = RequestCallback<SendAddressResponse>()
        callback.onError { detailsView.showContent() }
        callback.onSuccess { response ->
            address.id = response.data?.addressId
            CheckoutFragment.deliverTo(this, address)
        }
        executor.execute(SendAddressRequest(address), callback)
    }

    companion object {
        private const val ADDRESS = "address"

        fun newInstance(address: Address) = AddressDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable(ADDRESS, address) }
        }
    }
}
