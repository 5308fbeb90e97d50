package controller

import javax.inject.Inject

/**
 * Запросы к серверу сети для видов, которые получают его внедрением (у оформления заказа своих запросов нет).
 */
class FoodSoulController @Inject constructor()
