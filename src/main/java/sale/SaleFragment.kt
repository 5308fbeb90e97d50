/*
 * Lists sales through ListPageFragment. It supplies the SalesRequest, takes the rows from the
 * response's getSales(), and binds each Sale to its SalesItemView. The title string and row layout
 * are passed to the base class.
 */
package sale

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.sale.Sale
import com.norneno.data.ws.response.SalesResponse
import com.norneno.presentation.feature.sale.view.SalesItemView
import page.ListPageFragment
import requests.SalesRequest

/**
 * Акции (MenuTypeItem.SALE): карточки с описанием, которое открывается нажатием.
 */
class SaleFragment : ListPageFragment<Sale, SalesItemView, SalesResponse>(R.string.title_sales, R.layout.item_sale) {

    override fun request() = SalesRequest()

    override fun itemsOf(response: SalesResponse) = response.getSales()

    override fun bind(row: SalesItemView, item: Sale) = row.bind(item)
}
