/*
 * Food is one menu item read from JSON through Gson, with its variants in parameters, a selected
 * position into that list, and a counter per variant. chosenParameter turns the stored position
 * into a variant and pulls it back into range first. The counter methods and parameterCount read
 * and write parameterCountArray under the selected variant's parameterId, not its position.
 * Parceling has to write and read fields in the same order, including the base-class fields, and
 * clone copies the variants and counters so the copy keeps its own selection state.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.Image
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.sale.SaleWorkTime
import com.google.gson.annotations.SerializedName
import parceling.ParcelHelper
import common.UniqueParameterHolder

/**
 * Единица номенклатуры
 */
data class Food(
    /**
     * Индекс для позиции в списке
     */
    var index: Int = 0,
    /**
     * Идентификатор номенклатуры
     */
    @SerializedName("id")
    var id: Int = 0,
    /**
     * Название номенклатуры
     */
    @SerializedName("name")
    var name: String = "",
    /**
     * Значение номенклатуры (варианты)
     */
    @SerializedName("parameters")
    var parameters: MutableList<FoodParameter>? = null,
    /**
     * Идентификатор категории
     */
    @SerializedName("category_id")
    var categoryId: Int = 0,
    /**
     * Описание номенклатуры
     */
    @SerializedName("description")
    val description: String = "",
    /**
     * Опции товара
     */
    @SerializedName("options")
    val options: FoodOptions? = null,
    /**
     * Параметр сортировки
     */
    @SerializedName("popular_sort")
    val popularSort: Int = 0,
    /**
     * Изображение
     */
    @SerializedName("images")
    var image: Image? = null,
    /**
     * Массив идентификаторов меток товара
     */
    @SerializedName(value = "labels_ids")
    var labelsId: List<Int>? = null,
    /**
     * Настройка товара по отношения к корзине
     */
    @SerializedName(value = "cart_settings")
    val cartSettings: CartSettings? = null,
    /**
     * Настройка бонусов для товара
     */
    @SerializedName("bonuses_settings")
    val bonuses: BonusItem? = null,
    /**
     * Статус публикации
     */
    @SerializedName("published")
    private val published: Boolean = true
) : BaseNomenclature(), Parcelable, UniqueParameterHolder, Cloneable {

    /**
     * Возвращает выбранный параметр товара
     */
    val chosenParameter: FoodParameter
        get() {
            // Clamps the stored position in place before indexing, so a position left over from a
            // longer list is corrected: position 5 with 3 variants becomes 2. This needs
            // parameters to be non-null and non-empty.
            if (chosenParameterPosition < 0) chosenParameterPosition = 0
            if (chosenParameterPosition >= parameters!!.size) {
                chosenParameterPosition = parameters!!.size - 1
            }
            return parameters!![chosenParameterPosition]
        }

    /**
     * Ставит настройку на товар
     */
    fun setChosenParameter(value: FoodParameter) {
        // A value not found in parameters leaves the current position unchanged.
        val index = parameters!!.indexOf(value)
        if (index >= 0) {
            chosenParameterPosition = index
        }
    }
    /**
     * Возвращает идентификатор параметра текущего товара
     */
    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    /**
     * Счетчик для выбранного параметра
     */
    var parameterCount: Int
        get() = parameterCountArray[chosenParameterId]
        set(value) {
            // Counts are keyed by parameterId, so each variant keeps its own count when the
            // selection changes. Reading an id that has no entry returns 0.
            parameterCountArray.put(chosenParameterId, value)
        }

    /**
     * Счетчики товара по идентификаторам параметров
     */
    var parameterCountArray = SparseIntArray()

    var modifierCount: Int = 0
    var labels: MutableList<Label> = mutableListOf()
    /**
     * This is an index into parameters, not a parameter id. It may go out of range and is only
     * clamped when chosenParameter is read.
     */
    var chosenParameterPosition: Int = 0

    override fun getUniqueParameter(): Int {
        return id
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Options come back from three
     * booleans in the order recommend, hideCostIfZero, onlyInforming.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(FoodParameter.CREATOR),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createBooleanArray()?.let { FoodOptions(it[0], it[1], it[2]) },
        parcel.readInt(),
        parcel.readParcelable(Image::class.java.classLoader),
        parcel.createIntArray()?.toList(),
        parcel.readParcelable(CartSettings::class.java.classLoader),
        parcel.readParcelable(BonusItem::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    ) {
        // Base-class and body fields are read after the primary constructor, in the same order as
        // the writes that follow published in writeToParcel.
        dateAvailable = ParcelHelper.readDate(parcel)
        dateExpiration = ParcelHelper.readDate(parcel)
        daysOfWeek = parcel.readParcelable(DaysOfWeek::class.java.classLoader)
        timePeriod = parcel.readParcelable(SaleWorkTime::class.java.classLoader)
        hideForDistrictsIds = parcel.createIntArray()?.toList()
        hideForPickupsIds = parcel.createIntArray()?.toList()
        modifierCount = parcel.readInt()
        labels = parcel.createTypedArrayList(Label.CREATOR) ?: mutableListOf()
        chosenParameterPosition = parcel.readInt()
        parameterCountArray = ParcelHelper.readSparseIntArray(parcel)
    }

    fun clearParameterCount() {
        parameterCountArray.clear()
    }

    /**
     * Инкрементим кол-во номенклатуры
     */
    fun incParameterCount() {
        // A variant with no entry reads as 0, so its first increment stores 1.
        val count: Int = parameterCountArray[chosenParameterId] + 1
        parameterCountArray.put(chosenParameterId, count)
    }

    /**
     * Декрементим кол-во номенклатуры
     */
    fun decParameterCount() {
        // The count never goes below zero. At 0 nothing is written.
        var count: Int = parameterCountArray[chosenParameterId]
        if (count > 0) {
            count--
            parameterCountArray.put(chosenParameterId, count)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Проверка, есть ли модификаторы хотя бы у одного варианта позиции
     */
    fun isAnyParameterHaveModifier(): Boolean {
        // A null parameters list counts as having no modifiers.
        return parameters?.any { it.isHaveModifiers } ?: false
    }

    /**
     * Проверка кол-ва модификаторов на товаре
     */
    fun isChosenParameterWithModifiers(): Boolean {
        return chosenParameter.getModifiersCount() > 0
    }

    /**
     * Проверка что товар простое информирование
     */
    fun isOnlyInforming(): Boolean {
        return options?.onlyInforming == true
    }

    /**
     * Проверка, опубликован ли товар и виден ли он
     */
    fun isPublished(): Boolean {
        // An unpublished item is hidden whatever isItVisible says. Otherwise the result comes from
        // isItVisible.
        if (!published) {
            return false
        }
        return isItVisible()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeTypedList(parameters)
        parcel.writeInt(categoryId)
        parcel.writeString(description)
        // Null options give a null boolean array, which the parcel constructor turns back into
        // null options.
        parcel.writeBooleanArray(options?.run { booleanArrayOf(recommend, hideCostIfZero, onlyInforming) })
        parcel.writeInt(popularSort)
        parcel.writeParcelable(image, flags)
        // Null labelsId is written as an empty array, so after unparceling it becomes an empty
        // list, not null.
        parcel.writeIntArray(labelsId?.toIntArray() ?: IntArray(0))
        parcel.writeParcelable(cartSettings, flags)
        parcel.writeParcelable(bonuses, flags)
        parcel.writeByte(if (published) 1 else 0)
        ParcelHelper.writeDate(parcel, dateAvailable)
        ParcelHelper.writeDate(parcel, dateExpiration)
        parcel.writeParcelable(daysOfWeek, flags)
        parcel.writeParcelable(timePeriod, flags)
        // Unlike labelsId, null here is written as null and createIntArray reads it back as null.
        parcel.writeIntArray(hideForDistrictsIds?.toIntArray())
        parcel.writeIntArray(hideForPickupsIds?.toIntArray())
        parcel.writeInt(modifierCount)
        parcel.writeTypedList(labels)
        parcel.writeInt(chosenParameterPosition)
        ParcelHelper.writeSparseIntArray(parcel, parameterCountArray)
    }

    /**
     * super.clone copies only references. Parameters and the counter array are then replaced with
     * copies, so changing the clone does not affect the original. Labels and the other references
     * are still shared.
     */
    public override fun clone(): Food {
        return (super.clone() as Food).apply {
            parameters = this@Food.parameters?.map { it.clone() }?.toMutableList()
            // Finds the cloned selected variant in the new list through indexOf. If no match is
            // found, the position copied by super.clone is kept.
            setChosenParameter(this@Food.chosenParameter.clone())
            parameterCountArray = this@Food.parameterCountArray.clone()
        }
    }


    /**
     * Android's Parcelable mechanism finds this CREATOR and rebuilds a Food through the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<Food> {
        override fun createFromParcel(parcel: Parcel): Food {
            return Food(parcel)
        }

        override fun newArray(size: Int): Array<Food?> {
            return arrayOfNulls(size)
        }
    }
}
