package helpers

import com.norneno.data.dto.locations.PhoneFormat

object CountryCodeFormatter {

    /**
     * Код страны формата телефона ("+7"); пусто, если формат не выбран.
     */
    fun format(mode: PhoneFormat?): String = mode?.country?.code.orEmpty()
}
