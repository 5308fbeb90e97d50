/*
 * Shows the client card. newInstance puts the code and card type into the arguments. The view
 * shows a QR or barcode label chosen by the type, and the code as text; the toolbar's navigation
 * leaves the screen.
 */
package clientcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.vacancies.ClientCardType
import com.norneno.presentation.base.view.toolbar.FSToolbar
import extensions.getRouter
import page.PageFragment

/**
 * Карта клиента (из профиля): код карты для кассы, QR-кодом или штрихкодом, как его дал сервер; показан текстом.
 */
class ClientCardFragment : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_client_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must come from newInstance; without a type the cast throws.
        val type = requireArguments().getSerializable(ARG_TYPE) as ClientCardType
        view.findViewById<FSToolbar>(R.id.client_card_toolbar).navigationClickListener = { getRouter().exit() }
        view.findViewById<TextView>(R.id.client_card_type)
            .setText(if (type == ClientCardType.QR_CODE) R.string.client_card_qr_code else R.string.client_card_bar_code)
        // A null code shows empty text.
        view.findViewById<TextView>(R.id.client_card_code).text = requireArguments().getString(ARG_CODE)
    }

    companion object {
        private const val ARG_CODE = "code"
        private const val ARG_TYPE = "type"

        /**
         * The code may be null; the type is required.
         */
        fun newInstance(code: String?, type: ClientCardType) =
            ClientCardFragment().apply { arguments = bundleOf(ARG_CODE to code, ARG_TYPE to type) }
    }
}
