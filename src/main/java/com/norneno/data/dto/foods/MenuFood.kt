/*
 * Wraps the list of food categories that make up one menu.
 */
package com.norneno.data.dto.foods

import java.io.Serializable

class MenuFood(val categories: List<CategoryFood>) : Serializable
