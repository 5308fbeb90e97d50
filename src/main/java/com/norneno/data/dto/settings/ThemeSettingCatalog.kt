package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves each field null when its key is absent, so callers need their own fallback.
 */
data class ThemeSettingCatalog(
    /**
     * Карточки отображаются в 2 колонки
     * */
    @SerializedName("items_in_two_columns")
    val itemsInTwoColumns: Boolean?,
    /**
     * Разделы меню отображаются горизонтально
     * */
    @SerializedName("horizontal_categories")
    val horizontalCategories: Boolean?,
    /**
     * Соотношение сторон изображения
     * */
    @SerializedName("items_image_ratio")
    val itemsImageRatio: String?,
)
