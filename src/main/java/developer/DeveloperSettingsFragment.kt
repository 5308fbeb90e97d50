/*
 * Builds a developer form from the fixed TYPES list, fills it from the current server address and
 * the saved theme settings, and on apply writes every field back into AppSettings before reloading
 * the session. onViewCreated creates the TitleListView that apply reads. If the form was never
 * created, apply writes nothing but still reloads. Template values travel as display text in the
 * form and are turned back into enum names only when saved.
 */
package developer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_HORIZONTAL_CATEGORIES
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_IMAGE_RATIO
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_ITEMS_IN_TWO_COLUMNS
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SETTINGS_THEME
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_SYSTEM_SETTINGS
import com.norneno.data.dto.textdata.TextDataModelName.DEVELOPER_TEST_SERVER
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import input.InputType
import m1.SessionHolder
import p3.TextFieldItem
import page.PageFragment
import settings.AppSettings
import x2.ItemSelectListener

/**
 * Настройки разработчика (MenuTypeItem.DEVELOPER_SETTINGS): сервер и настройки темы и меню, которые заменяют пришедшие
 * с сервера; «Применить» сохраняет их в AppSettings и перезапускает приложение.
 */
class DeveloperSettingsFragment : PageFragment() {

    /**
     * Created in onViewCreated; apply reads the entered values from its input views.
     */
    private var form: TitleListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_developer_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FSToolbar>(R.id.developer_toolbar).setTitle(R.string.side_developer)
        val container = view.findViewById<ViewGroup>(R.id.developer_container)
        // One field per TYPES entry, in that order, with the hint taken from the model name's hint
        // resource.
        val items = TYPES.map { (name, type) -> TextFieldItem(name, getString(name.hintResId), false, type) }
        val theme = AppSettings.themeSettings
        form = TitleListView(view.context).apply {
            // The spinner choices are Template hint strings, so apply has to match the saved
            // template back by its display text.
            setSpinnerItemsCreator { Template.values().map { getString(it.hintRes) } }
            setSpinnerListenerCreator {
                object : ItemSelectListener {
                    /**
                     * The selection is read only when applying, so the spinner needs no reaction
                     * here.
                     */
                    override fun onItemSelected(item: String, position: Int) = Unit
                }
            }
            // The click handler opens the system details screen for this app's package.
            setClickListener {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", view.context.packageName, null)))
            }
            setTitleAndItems(null, items, container)
            setItemValue(DEVELOPER_TEST_SERVER, AppSettings.serverUrl())
            // Theme fields are filled only when saved values exist; otherwise they stay as
            // setTitleAndItems left them.
            theme?.themeName?.let { setItemValue(DEVELOPER_SETTINGS_THEME, it) }
            theme?.template?.let { setItemValue(DEVELOPER_SETTINGS_TEMPLATE, getString(it.hintRes)) }
            theme?.catalog?.itemsImageRatio?.let { setItemValue(DEVELOPER_SETTINGS_IMAGE_RATIO, it) }
            // first throws NoSuchElementException if a name has no field, so these three names
            // must stay in TYPES. Missing theme settings show as unchecked, and the offers box is
            // checked when the sale section is not hidden.
            mapOf(
                DEVELOPER_SETTINGS_ITEMS_IN_TWO_COLUMNS to (theme?.catalog?.itemsInTwoColumns == true),
                DEVELOPER_SETTINGS_HORIZONTAL_CATEGORIES to (theme?.catalog?.horizontalCategories == true),
                DEVELOPER_SETTINGS_OFFERS_MENU to !AppSettings.isSaleHidden()
            ).forEach { (name, checked) -> getInputViews().entries.first { it.key.modelName == name }.value.setCheckbox(checked) }
        }
        container.addView(form)
        view.findViewById<View>(R.id.developer_apply).setOnClickListener { apply() }
    }

    private fun apply() {
        form?.getInputViews()?.forEach { (item, input) ->
            val value = input.textValue.takeIf { it.isNotEmpty() }
            when (item.modelName) {
                // The click row holds no value to save.
                DEVELOPER_SYSTEM_SETTINGS -> Unit
                DEVELOPER_TEST_SERVER -> AppSettings.setServerUrl(value)
                // Display text is mapped back to the Template name; text that matches no template
                // saves null.
                DEVELOPER_SETTINGS_TEMPLATE ->
                    AppSettings.setDeveloperSetting(item.modelName, Template.values().firstOrNull { getString(it.hintRes) == value }?.name)
                else -> AppSettings.setDeveloperSetting(item.modelName, value)
            }
        }
        // The reload runs only after every field has been written.
        SessionHolder.reloadAll()
    }

    companion object {
        /**
         * The list order is the on-screen order, and each input type decides how its field is
         * edited.
         */
        private val TYPES: List<Pair<TextDataModelName, InputType>> = listOf(
            DEVELOPER_SYSTEM_SETTINGS to InputType.CLICK,
            DEVELOPER_TEST_SERVER to InputType.EDIT,
            DEVELOPER_SETTINGS_THEME to InputType.EDIT,
            DEVELOPER_SETTINGS_TEMPLATE to InputType.SPINNER,
            DEVELOPER_SETTINGS_ITEMS_IN_TWO_COLUMNS to InputType.CHECKBOX,
            DEVELOPER_SETTINGS_HORIZONTAL_CATEGORIES to InputType.CHECKBOX,
            DEVELOPER_SETTINGS_IMAGE_RATIO to InputType.EDIT,
            DEVELOPER_SETTINGS_OFFERS_MENU to InputType.CHECKBOX
        )
    }
}
