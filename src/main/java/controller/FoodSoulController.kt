package controller

import network.RequestExecutor
import paging.PageRequest
import request.LoadRequest
import requests.OrderHistoryRequest
import com.norneno.data.ws.response.OrderHistoryResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Запросы к серверу сети для видов, которые получают его внедрением (виджет; у оформления заказа своих запросов нет).
 */
@Singleton
class FoodSoulController @Inject constructor() {

    private val executor by lazy { RequestExecutor() }

    fun loadOrderHistory(page: PageRequest, request: LoadRequest<OrderHistoryResponse>) {
        executor.execute(OrderHistoryRequest(page), request)
    }
}
