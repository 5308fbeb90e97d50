/*
 * Moves buyer data between the device-stored User and the checkout inputs. fillFields and
 * initFields fill the inputs, validate checks them, and updateUser writes them back. The phone
 * format getters prefer the user's saved id over the one AppModeHolder gives.
 */
package checkout

import b2.FieldValidator
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName
import contract.InputViewContract
import icons.FieldItem
import m1.AppModeHolder
import m1.SessionHolder

/**
 * Данные покупателя (User, сохранённые на устройстве) в полях формы оформления и обратно; проверка формы.
 */
class UserDataStore {

    fun getSenderPhoneFormatId(user: User): String? = user.senderPhoneFormatId ?: AppModeHolder.phoneFormatId()

    fun getRecipientPhoneFormatId(user: User): String? = user.recipientPhoneFormatId ?: AppModeHolder.phoneFormatId()

    fun fillFields(fields: Map<FieldItem, InputViewContract>, user: User) {
        for ((field, input) in fields) {
            // An empty saved value leaves the input as it is.
            user.getData(field.modelName)?.takeIf { it.isNotEmpty() }?.let { input.setValue(it) }
        }
    }

    /**
     * Пустые имя и телефон отправителя - из профиля вошедшего клиента.
     */
    fun initFields(fields: Map<FieldItem, InputViewContract>) {
        // Guests get nothing.
        val client = SessionHolder.getClient() ?: return
        for ((field, input) in fields) {
            val value = when (field.modelName) {
                TextDataModelName.SENDER_NAME -> client.name
                TextDataModelName.SENDER_PHONE_NUMBER -> client.phone?.number
                else -> null
            }
            // Only empty inputs are filled, so a value already present, saved or typed, is kept.
            if (input.textValue.isEmpty() && !value.isNullOrEmpty()) input.setValue(value)
        }
    }

    /**
     * Первая ошибка формы: телефон получателя - по своей маске, остальные поля - по маске отправителя.
     */
    fun validate(fields: Map<FieldItem, InputViewContract>, senderMask: String?, recipientMask: String?): String? {
        // The sender group is checked first, and the recipient phone only when the rest pass, so
        // at most one error is returned.
        val (recipient, others) = fields.entries.partition { it.key.modelName == TextDataModelName.RECIPIENT_PHONE_NUMBER }
        return FieldValidator().validate(others.associate { it.toPair() }, senderMask)
            ?: FieldValidator().validate(recipient.associate { it.toPair() }, recipientMask)
    }

    fun updateUser(user: User, fields: Map<FieldItem, InputViewContract>): User {
        for ((field, input) in fields) {
            // Empty inputs are written too; the same User is changed in place and returned.
            user.setData(field.modelName, input.textValue)
        }
        return user
    }
}
