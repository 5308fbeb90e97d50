package checkout

import android.view.View
import android.view.ViewGroup
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import contract.InputViewContract
import h2.PhoneFormats
import icons.FieldItem
import phone.PhoneWatcher

/**
 * Телефонное поле формы: маска формата страны и значок выбора страны (список флагов).
 */
class PhoneFormatBinder {

    /**
     * Ставит маску формата formatId(); возвращает действие, которое ставит её заново после выбора другой страны.
     */
    fun create(
        field: FieldItem,
        titleView: TitleListView,
        onFlagClick: () -> Unit,
        container: ViewGroup,
        inputViews: Map<FieldItem, InputViewContract>,
        formatId: () -> String?
    ): () -> Unit {
        val input = inputViews[field] as? TextInputView
        val refresh = {
            val id = formatId()
            field.setPhoneFormatId(id)
            val format = PhoneFormats.find(id)
            if (input != null && format != null) {
                // another country's format: the number typed for the old one goes
                input.phoneWatcher?.let {
                    it.detach()
                    input.phoneWatcher = null
                    input.clearValue()
                }
                input.phoneWatcher = PhoneWatcher(input.editView, format.mask, format.country?.code.orEmpty())
            }
            bind(field, titleView, onFlagClick)
            container.requestLayout()
        }
        refresh()
        return refresh
    }

    /**
     * Значок страны у поля: его подпись - страна и код, нажатие открывает список стран.
     */
    fun bind(field: FieldItem, titleView: TitleListView, onFlagClick: () -> Unit) {
        titleView.setItemIcon(R.drawable.ic_arrow_down_ios, field.modelName)
        titleView.getIconViews()[field]?.apply {
            visibility = View.VISIBLE
            contentDescription = PhoneFormats.find(field.phoneFormatId)?.getNameWithFlag()
        }
        titleView.setItemCallback(field, onFlagClick)
    }
}
