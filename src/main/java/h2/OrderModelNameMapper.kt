package h2

import com.norneno.data.dto.textdata.TextDataModelName

/**
 * Имя поля формы в модели заказа.
 */
object OrderModelNameMapper {

    fun map(name: TextDataModelName): String = name.getLowerCaseName()
}
