/*
 * Form view for creating or editing a delivery address and handing it back through the
 * AddressContract callbacks. setItems rebuilds the field list with the name and type fields in
 * front, then builds a TitleListView whose input views are collected into inputViews. fillAddress
 * then copies an existing address into those inputs and switches the form to update mode. On the
 * button click the inputs are validated, and either a new Address assembled from them goes to the
 * success callback or the error text goes to the failure callback. setItems must run before
 * fillAddress, since fillAddress only fills inputs already present in inputViews.
 */
package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import b2.FieldValidator
import checkout.PersonalInfoFactory
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.ADDRESS_NAME
import com.norneno.data.dto.textdata.TextDataModelName.ADDRESS_TYPE
import com.norneno.presentation.base.view.titlelist.TitleListView
import icons.FieldItem
import i2.ResourceUtils
import i2.ViewUtils
import m1.AppModeHolder
import settings.AppSettings
import n3.AddressContract
import contract.InputViewContract
import input.InputType
import x2.ItemSelectListener

/**
 * Custom View для добавления/редактирования адреса доставки.
 */
class AddressDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AddressContract {

    private val addressGroup: ViewGroup by ViewUtils.bindView(this, R.id.address_details_fields)
    private val addressButton: Button by ViewUtils.bindView(this, R.id.address_details_button)
    private val addressProgress: View by ViewUtils.bindView(this, R.id.address_details_progress_view)

    private var titleList: TitleListView? = null
    /**
     * Both callbacks stay null until setCallbacks is called; while they are null, a submit click
     * has no effect.
     */
    private var addressSuccessCallback: ((Address) -> Unit)? = null
    private var addressFailureCallback: ((String) -> Unit)? = null

    /**
     * Адрес для редактирования. Если null — создаётся новый адрес.
     */
    private var address: Address? = null
    private val items = mutableListOf<TextData>()
    /**
     * Input views keyed by field. Both fillAddress and collectAddress go through this map, so a
     * field absent from it is neither filled nor saved.
     */
    private val inputViews = mutableMapOf<FieldItem, InputViewContract>()
    private var addressType = AddressType.HOME
    private val validator = FieldValidator()

    /**
     * Устанавливает дефолтные поля (тип адреса и название).
     */
    private fun addDefaultFields() {
        // Inserted at index 0 so the name and type fields come before the items passed to
        // setItems.
        items.addAll(
            0, listOf(
                TextData(
                    TextDataModelName.ADDRESS_NAME.toString(),
                    false,
                    PersonalFields.ADDRESS,
                    50,
                    null
                ), TextData(
                    TextDataModelName.ADDRESS_TYPE.toString(),
                    true,
                    PersonalFields.ADDRESS,
                    type = null
                )
            )
        )
    }

    private fun collectAddress(): Address {
        // Each input's current text is stored under its model name; coordinates come only from the
        // address passed to fillAddress and are null for a new one.
        val address = Address()
        inputViews.forEach { (item, view) ->
            address.setData(item.modelName, view.textValue)
        }
        address.latitude = this.address?.latitude
        address.longitude = this.address?.longitude
        // No id, including when fillAddress was never called, means a new address sent as "add"
        // for the current city; otherwise it is sent as "update" of that id.
        if (this.address?.id == null) {
            address.actionType = "add"
            address.cityId = AppModeHolder.currentCity?.id
        } else {
            address.actionType = "update"
            address.addressId = this.address?.id
        }
        return address
    }

    private fun createTitleList() {
        // Items for which PersonalInfoFactory returns null are dropped and get no input view.
        val pItems = items.map { PersonalInfoFactory.create(it) }
            .mapNotNull { it }
            .toList()
        val titleList = TitleListView(context)
        this.titleList = titleList
        // Only the address type field gets a selection listener; other fields get none.
        titleList.setSpinnerListenerCreator {
            when (it) {
                ADDRESS_TYPE -> SpinnerListener()
                else -> null
            }
        }
        titleList.setSpinnerItemsCreator(SpinnerItemsCreator)
        titleList.setTitleAndItems(null, pItems, addressGroup)
        inputViews.putAll(titleList.getInputViews())
        addressGroup.addView(titleList)
    }

    /**
     * While loading, only the progress view is visible; showContent reverses this.
     */
    override fun showLoading() {
        ViewUtils.show(addressProgress)
        ViewUtils.hide(addressButton)
        ViewUtils.hide(addressGroup)
    }
    override fun showContent() {
        ViewUtils.hide(addressProgress)
        ViewUtils.show(addressButton)
        ViewUtils.show(addressGroup)
    }

    override fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit) {
        addressSuccessCallback = addressSuccess
        addressFailureCallback = addressFailure
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // onFinishInflate runs after the child views from XML exist, so the button lookup can
        // succeed here.
        addressButton.setOnClickListener { onSubmitClick(it) }
    }

    /**
     * Заполнение полей в случае редактирования адреса.
     */
    override fun fillAddress(address: Address) {
        this.address = address
        // The button label switches to the save text because the form is now editing an existing
        // address.
        addressButton.text = ResourceUtils.getString(R.string.general_save)

        for ((item, input) in inputViews) {
            val modelName = item.modelName

            when (modelName) {
                ADDRESS_TYPE -> {
                    // A missing value becomes "", which, like any string that is not an
                    // AddressType constant name, fails valueOf and selects position 0.
                    val typeStr = address.getData(ADDRESS_TYPE) ?: ""
                    val type = try {
                        AddressType.valueOf(typeStr).ordinal
                    } catch (e: Exception) {
                        0
                    }
                    input.selectItem(type, true)
                }
                ADDRESS_NAME -> input.setText(address.getData(item.modelName))
                else -> {
                    val data = address.getData(item.modelName)
                    input.setText(data)
                    // заполненные поля переводятся в режим просмотра, если так задано в настройках
                    if (input.inputType == InputType.EDIT && AppSettings.isAddressMode()) {
                        // Empty fields stay editable so the user can still fill them in.
                        if (!data.isNullOrEmpty()) {
                            input.setInputViewType(InputType.TEXT)
                        }
                    }
                }
            }
        }
    }

    /**
     * Слушатель спиннера типа адреса.
     */
    inner class SpinnerListener : ItemSelectListener {
        override fun onItemSelected(item: String, position: Int) {
            // Spinner positions line up with AddressType.values() because SpinnerItemsCreator
            // builds the list in that same order, e.g. position 1 is the second constant.
            val addressType = AddressType.values()[position]
            titleList?.setItemIcon(addressType.iconRes, ADDRESS_TYPE)
            this@AddressDetailsView.addressType = addressType
        }
    }

    override fun setItems(items: List<TextData>) {
        this.items.clear()
        addDefaultFields()
        this.items.addAll(items)
        createTitleList()
    }

    /**
     * реакция на нажатие кнопки сохранения адреса
     */
    private fun onSubmitClick(view: View) {
        // A null result is treated as success; any other value is passed to the failure callback
        // as the message.
        val error = validator.validate(inputViews, null)
        if (error == null) {
            addressSuccessCallback?.invoke(collectAddress())
        } else {
            addressFailureCallback?.invoke(error)
        }
    }

    private object SpinnerItemsCreator : (TextDataModelName) -> List<String>? {
        override fun invoke(modelName: TextDataModelName): List<String>? = when (modelName) {
            ADDRESS_TYPE -> {
                // One localized description per AddressType in declaration order, so each entry's
                // index equals that type's ordinal.
                AddressType.values().let { types ->
                    val items = ArrayList<String>(types.size)
                    types.forEach {
                        items.add(ResourceUtils.getString(it.descriptionInt))
                    }
                    items
                }
            }
            else -> null
        }
    }
}
