/*
 * Describes a menu category parsed from JSON, holding its foods and nested subcategories, and
 * exposes them to a tree through ParentNode and ChildNode with id as the unique parameter.
 */
package com.norneno.data.dto.foods

import com.norneno.data.dto.BaseNomenclature
import com.google.gson.annotations.SerializedName
import v2.ChildNode
import v2.ParentNode
import java.io.Serializable

data class CategoryFood(
    @SerializedName("id")
    val id: Int,
    var index: Int,
    @SerializedName("parent_id")
    val parentId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("foods")
    var foods: List<Food>?,
    @SerializedName("subCategories")
    var subCategories: List<CategoryFood>?,
    @SerializedName("published")
    val published: Boolean = true,
    var customCategory: Boolean = false
) : BaseNomenclature(), Serializable, ChildNode<Food>, ParentNode<CategoryFood, Food> {
    override val uniqueParameter: Int
        get() = id

    override val isCustom: Boolean
        get() = customCategory

    /**
     * Subcategories act as parent nodes and foods as child nodes, and either list may be null.
     */
    override val parentList: List<CategoryFood>?
        get() = subCategories
    override val childList: List<Food>?
        get() = foods

    /**
     * Treats a parentId of 0 as meaning the category has no parent.
     */
    val isNotExistsParent: Boolean
        get() = parentId == 0
}
