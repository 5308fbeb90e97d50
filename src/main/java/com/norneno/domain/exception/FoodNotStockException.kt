/*
 * Exception holding a name plus stock and needed counts; its message stays null.
 */
package com.norneno.domain.exception

class FoodNotStockException(val name: String, val stockCount: Int, val needCount: Int) : Exception()
