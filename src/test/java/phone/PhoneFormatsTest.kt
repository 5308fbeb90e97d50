/*
 * Checks phone masking and validation against two country formats installed in a @Before step:
 * Russia with a ten-digit body and Belarus with nine. PhoneWatcher is exercised on a live
 * EditText. PhoneFormatter and PhoneFormats are checked on plain strings. FieldValidator is
 * checked on a map of form items to minimal InputViewContract objects. Every mask lookup in the
 * tests relies on these formats being set first.
 */
package phone

import android.widget.EditText
import b2.FieldValidator
import com.norneno.data.dto.locations.PhoneCountry
import com.norneno.data.dto.locations.PhoneFormat
import com.norneno.data.dto.textdata.TextDataModelName
import contract.InputViewContract
import h2.PhoneFormats
import input.InputType
import m1.AppModeHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p3.TextFieldItem

/** The phone mask and check of each country's phone format (phone_formats), as the sign-in form uses them. */
@RunWith(RobolectricTestRunner::class)
class PhoneFormatsTest {

    @Before
    fun formats() {
        // Each PhoneFormat pairs a display mask, where each # takes one digit, with a regex for
        // the whole number written as the plus sign, the code and the digits.
        AppModeHolder.setPhoneFormats(listOf(
            PhoneFormat("ru", PhoneCountry("russia", null, "+7"), "+7 (###) ###-##-##", "^\\+7\\d{10}$"),
            PhoneFormat("by", PhoneCountry("belarus", null, "+375"), "+375 (##) ###-##-##", "^\\+375\\d{9}$")
        ))
    }

    @Test
    fun typedDigitsFollowTheMaskOfTheChosenCountry() {
        val field = EditText(RuntimeEnvironment.getApplication())
        // The watcher is kept so that value, the digits-only number behind the masked text, can be
        // read.
        val watcher = PhoneWatcher(field, "+375 (##) ###-##-##", "+375")
        field.setText("29")
        // Two digits fill the mask only as far as the area code, so the text stops before the
        // closing bracket.
        assertEquals("+375 (29", field.text.toString())
        field.setText("+375 (29) 1234567890")
        // Digits beyond the mask's nine are dropped: of 1234567890 only 1234567 follows the 29.
        assertEquals("+375 (29) 123-45-67", field.text.toString())
        assertEquals("+375291234567", watcher.value)
        watcher.clear()
        // After clear() the value is null.
        assertNull(watcher.value)

        assertEquals("+7 (927) 123-45-67", PhoneFormatter.formatPhone("+79271234567", "+7"))
        // The layout follows the number's own code: a Belarus number keeps the Belarus layout even
        // when +7 is passed.
        assertEquals("+375 (29) 123-45-67", PhoneFormatter.formatPhone("+375291234567", "+7"))
    }

    @Test
    fun aNumberIsSentOnlyWhenItFillsItsCountrysMask() {
        // true gives the mask with the country code and false gives it without, as the next assert
        // shows.
        val ru = PhoneFormats.mask(true, "ru")
        assertEquals("(###) ###-##-##", PhoneFormats.mask(false, "ru"))
        assertEquals("+79271234567", PhoneFormatter.format("+7 (927) 123-45-67", ru))
        // A number short of the mask formats to null, which keeps it from being sent.
        assertNull(PhoneFormatter.format("+7 (927) 123-45", ru))
        assertTrue(PhoneFormats.isValid("+79271234567", ru))
        // A number that is valid for another country still fails the Russian mask.
        assertFalse(PhoneFormats.isValid("+375291234567", ru))
        assertTrue(PhoneFormats.isValid("+375291234567", PhoneFormats.mask(true, "by")))
    }

    @Test
    fun theFormNamesAnEmptyRequiredFieldOrAWrongPhone() {
        val phone = TextFieldItem(TextDataModelName.CLIENT_PHONE, "Mobile")
        // An empty referral never produces an error below, so this item counts as optional.
        val referral = TextFieldItem(TextDataModelName.CLIENT_REFERRAL_CODE, "Referral", false, InputType.EDIT, false)
        val validator = FieldValidator()
        val mask = PhoneFormats.mask(true, "ru")
        // With the phone empty, the message names the field by its title.
        assertEquals("Fill in the field \"Mobile\"", validator.validate(mapOf(phone to input(""), referral to input("")), mask))
        // A phone that is not empty but too short gets the format message instead.
        assertEquals("Check the phone number", validator.validate(mapOf(phone to input("+7927123")), mask))
        assertNull(validator.validate(mapOf(phone to input("+79271234567"), referral to input("")), mask))
    }

    /**
     * A minimal view contract whose textValue is the given string; its remaining members do
     * nothing.
     */
    private fun input(value: String) = object : InputViewContract {
        override val inputType: InputType? = InputType.EDIT
        override val booleanValue = false
        override val textValue = value
        override fun setClickListener(listener: android.view.View.OnClickListener?) {}
        override fun setValue(textValue: String?, editView: Boolean) {}
        override fun setEnabledState(isEnable: Boolean) {}
        override fun setText(text: String?, animated: Boolean) {}
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun selectItem(position: Int, applySelection: Boolean) {}
        override fun setCheckbox(checked: Boolean) {}
        override fun setInputViewType(inputViewType: InputType) {}
        override fun setTitleHint(hint: String) {}
        override fun clearValue() {}
    }
}
