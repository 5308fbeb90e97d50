/*
 * GET of orders, with the paging parameters taken unchanged from the given PageRequest's query.
 */
package requests

import com.norneno.data.ws.response.OrderHistoryResponse
import paging.PageRequest

/**
 * Заказы клиента, новые первыми.
 */
class OrderHistoryRequest(private val page: PageRequest) : BaseRequest<OrderHistoryResponse>("orders", OrderHistoryResponse::class.java) {

    override fun query(): Map<String, String> = page.query()
}
