package n3

import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address

/**
 * Экран адреса доставки: поля адреса, его заполнение и результат сохранения.
 */
interface AddressContract {
    fun showLoading()
    fun showContent()
    fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit)
    fun fillAddress(address: Address)
    fun setItems(items: List<TextData>)
}
