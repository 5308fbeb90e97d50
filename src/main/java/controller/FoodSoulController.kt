package controller

import network.RequestExecutor
import paging.PageRequest
import request.LoadRequest
import requests.OrderHistoryRequest
import com.norneno.data.ws.response.OrderHistoryResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Запросы к серверу для тех, у кого нет активности (виджет).
 */
@Singleton
class FoodSoulController @Inject constructor() {

    private val executor by lazy { RequestExecutor() }

    fun loadOrderHistory(page: PageRequest, request: LoadRequest<OrderHistoryResponse>) {
        executor.execute(OrderHistoryRequest(page), request)
    }
}
