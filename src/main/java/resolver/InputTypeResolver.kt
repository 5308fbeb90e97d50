/*
 * Chooses the autofill hint, keyboard type and required flag for a form field from its model name
 * and text data type. Both autofill and inputTypeEdit go through phoneOrType. As a result, a field
 * listed as a phone gets phone handling even when its own text data type says otherwise.
 */
package resolver

import android.text.InputType as TextInputType
import android.view.View
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem

/**
 * По имени поля: подсказка автозаполнения, клавиатура и обязательность.
 */
class InputTypeResolver {

    /**
     * Only phone, email and client name fields get a hint; every other field returns null.
     */
    fun autofill(item: FieldItem): String? = when (phoneOrType(item)) {
        TextDataType.PHONE -> View.AUTOFILL_HINT_PHONE
        TextDataType.EMAIL -> View.AUTOFILL_HINT_EMAIL_ADDRESS
        else -> if (item.modelName == TextDataModelName.CLIENT_NAME) View.AUTOFILL_HINT_NAME else null
    }

    fun isRequired(modelName: TextDataModelName): Boolean = modelName in REQUIRED

    /**
     * Fields without a phone, email or integer type fall back on the model name. The captcha gets
     * a digit keyboard and the referral code gets all caps. Anything else gets text with
     * capitalized sentences.
     */
    fun inputTypeEdit(item: FieldItem): Int = when (phoneOrType(item)) {
        TextDataType.PHONE -> TextInputType.TYPE_CLASS_PHONE
        TextDataType.EMAIL -> TextInputType.TYPE_CLASS_TEXT or TextInputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        TextDataType.INTEGER -> TextInputType.TYPE_CLASS_NUMBER
        else -> when (item.modelName) {
            TextDataModelName.CLIENT_CAPTCHA -> TextInputType.TYPE_CLASS_NUMBER
            TextDataModelName.CLIENT_REFERRAL_CODE -> TextInputType.TYPE_CLASS_TEXT or TextInputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            else -> TextInputType.TYPE_CLASS_TEXT or TextInputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
    }

    private fun phoneOrType(item: FieldItem): TextDataType? = if (item.modelName in PHONES) TextDataType.PHONE else item.textDataType()

    companion object {
        private val PHONES = setOf(TextDataModelName.CLIENT_PHONE, TextDataModelName.SENDER_PHONE_NUMBER, TextDataModelName.RECIPIENT_PHONE_NUMBER, TextDataModelName.CANDIDATE_PHONE)
        // Only client phone and client name count as required here.
        private val REQUIRED = setOf(TextDataModelName.CLIENT_PHONE, TextDataModelName.CLIENT_NAME)
    }
}
