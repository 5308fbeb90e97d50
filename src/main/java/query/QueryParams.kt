package query

/**
 * Параметры запроса к геокодеру: значение - строка или вложенные параметры; пустые ключи и значения не добавляются.
 */
class QueryParams {

    private val values = linkedMapOf<String, Any>()

    fun put(key: String?, value: String?) {
        if (key != null && value != null) values[key] = value
    }

    fun putObject(key: String?, value: QueryParams) {
        if (key != null) values[key] = value
    }

    fun toMap(): Map<String, Any> = values.mapValues { (_, value) -> if (value is QueryParams) value.toMap() else value }
}
