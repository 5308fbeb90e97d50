/*
 * Loads vacancies into a list and adds a respond button after each one. A candidate form opens
 * over the list for the chosen vacancy. The vacancy, gender and education picked for the form live
 * in fields that showForm resets and send reads. send validates the inputs, posts a
 * NewCandidateRequest and hides the form on success. A back press is consumed only to close an
 * open form. Pull-to-refresh reloads the list.
 */
package vacancies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.vacancy.VacancyRenderer
import b2.FieldValidator
import base.BaseActivity
import callback.RequestCallback
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.Gender
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import education.Education
import extensions.showDialog
import h2.PhoneFormats
import input.InputType
import m1.AppModeHolder
import navigation.BackPressHandler
import o2.positiveButton
import p3.TextFieldItem
import page.PageFragment
import phone.PhoneWatcher
import requests.NewCandidateRequest
import requests.VacanciesRequest
import x2.ItemSelectListener

/**
 * Вакансии (MenuTypeItem.VACANCIES): список с сервера и анкета отклика на выбранную вакансию.
 */
class VacanciesFragment : PageFragment(), BackPressHandler {

    /**
     * Views are looked up on each access, so they return null once the fragment's view is gone,
     * for example in a late request callback.
     */
    private val refreshView get() = view?.findViewById<SwipeRefreshLayout>(R.id.vacancies_refresh)
    private val listView get() = view?.findViewById<ViewGroup>(R.id.vacancies_list)
    private val formView get() = view?.findViewById<View>(R.id.vacancy_form)

    private var form: TitleListView? = null
    private var vacancy: Vacancy? = null
    private var gender: Gender? = null
    private var education: Education? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vacancies, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FSToolbar>(R.id.vacancies_toolbar).setTitle(R.string.side_vacancies)
        // A refresh reloads the whole list from the server.
        refreshView?.setOnRefreshListener { load() }
        view.findViewById<View>(R.id.vacancy_send).setOnClickListener { send() }
        load()
    }

    /**
     * Returns true only when it hides a visible form. Otherwise the back press is left to the
     * caller.
     */
    override fun handleBackPressed(): Boolean {
        if (formView?.visibility != View.VISIBLE) return false
        formView?.visibility = View.GONE
        return true
    }

    private fun load() {
        // Requests go through the BaseActivity's executor, so in any other host nothing loads.
        val activity = activity as? BaseActivity ?: return
        // The spinner shows for the first load as well and stops on both success and error.
        refreshView?.isRefreshing = true
        val callback = RequestCallback<VacanciesResponse>()
        // A null data list is shown as an empty list, which also clears old entries.
        callback.onSuccess { response ->
            refreshView?.isRefreshing = false
            showVacancies(response.data.orEmpty())
        }
        callback.onError { refreshView?.isRefreshing = false }
        activity.requestExecutor().execute(VacanciesRequest(), callback)
    }

    private fun showVacancies(vacancies: List<Vacancy>) {
        val listView = listView ?: return
        // Previous rows are removed so a refresh does not duplicate vacancies.
        listView.removeAllViews()
        val renderer = VacancyRenderer()
        vacancies.forEach { vacancy ->
            renderer.bindVacancy(vacancy, listView)
            // Each vacancy is followed by its own respond button, which opens the form for that
            // vacancy.
            layoutInflater.inflate(R.layout.item_vacancy_respond, listView, false).also { button ->
                button.setOnClickListener { showForm(vacancy) }
                listView.addView(button)
            }
        }
    }

    /**
     * Анкета кандидата: имя и телефон обязательны, пол и образование выбираются из списка.
     */
    private fun showForm(vacancy: Vacancy) {
        val fieldsView = view?.findViewById<ViewGroup>(R.id.vacancy_form_fields) ?: return
        // Stores the vacancy for send and clears choices left from a previous form.
        this.vacancy = vacancy
        gender = null
        education = null
        // Gender and education become spinners, and every other field is free text. Field order
        // follows CANDIDATE_FIELDS.
        val items = CANDIDATE_FIELDS.map { name ->
            val type = if (name == TextDataModelName.CANDIDATE_GENDER || name == TextDataModelName.CANDIDATE_EDUCATION) InputType.SPINNER else InputType.EDIT
            TextFieldItem(name, getString(name.hintResId), name in REQUIRED_FIELDS, type).apply {
                // The phone field gets the current phone format id from AppModeHolder.
                if (name == TextDataModelName.CANDIDATE_PHONE) setPhoneFormatId(AppModeHolder.phoneFormatId())
            }
        }
        form = TitleListView(fieldsView.context).apply {
            setSpinnerItemsCreator { name ->
                when (name) {
                    // Spinner rows follow enum declaration order, so a chosen position maps back
                    // through values()[position].
                    TextDataModelName.CANDIDATE_GENDER -> Gender.values().map { getString(it.hintRes) }
                    TextDataModelName.CANDIDATE_EDUCATION -> Education.values().map { getString(it.hintRes) }
                    else -> null
                }
            }
            setSpinnerListenerCreator { name ->
                object : ItemSelectListener {
                    override fun onItemSelected(item: String, position: Int) {
                        // Any spinner other than gender is treated as education. This works
                        // because only these two fields are spinners.
                        when (name) {
                            // For example, position 1 selects the second declared Gender.
                            TextDataModelName.CANDIDATE_GENDER -> gender = Gender.values()[position]
                            else -> education = Education.values()[position]
                        }
                    }
                }
            }
            setTitleAndItems(vacancy.name, items, fieldsView)
        }
        // телефон вводится по маске формата страны, как при входе
        PhoneFormats.find(AppModeHolder.phoneFormatId())?.let { format ->
            val phone = form?.getInputViews()?.entries?.first { it.key.modelName == TextDataModelName.CANDIDATE_PHONE }?.value
            (phone as? TextInputView)?.let { it.phoneWatcher = PhoneWatcher(it.editView, format.mask, format.country?.code.orEmpty()) }
        }
        // The old form is removed before the new one is added, so reopening for another vacancy
        // shows a single form.
        fieldsView.removeAllViews()
        fieldsView.addView(form)
        // Once the form is visible, back press closes it.
        formView?.visibility = View.VISIBLE
    }

    private fun send() {
        // Sending needs a host activity, a built form and a stored vacancy. Without any of them
        // the tap does nothing.
        val activity = activity as? BaseActivity ?: return
        val inputs = form?.getInputViews() ?: return
        val vacancy = vacancy ?: return
        // A non-null validator result is shown as a message and stops the send.
        FieldValidator().validate(inputs, null)?.let { return showMessage(it) }
        // Keys drop the candidate_ prefix, so candidate_phone becomes phone, and empty texts
        // become null. The map added after them overwrites gender and education with the selected
        // enum constants, or null if nothing was picked.
        val fields = inputs.entries.associate { (item, input) ->
            item.modelName.getLowerCaseName().removePrefix("candidate_") to input.textValue.takeIf { it.isNotEmpty() }
        } + mapOf("gender" to gender, "education" to education)
        val callback = RequestCallback<NewCandidateResponse>()
        // Only a successful response closes the form. Otherwise the entered data stays and an
        // error message is shown.
        callback.onSuccess { response ->
            if (response.isSuccess) {
                formView?.visibility = View.GONE
                showMessage(getString(R.string.vacancy_sent))
            } else {
                showMessage(getString(R.string.error_server))
            }
        }
        // The vacancy id comes from the vacancy stored by showForm.
        activity.requestExecutor().execute(NewCandidateRequest(vacancy.id, fields), callback)
    }

    private fun showMessage(message: String) {
        // The dialog has one positive button with an empty action.
        context?.showDialog(message) { positiveButton { } }
    }

    companion object {
        /**
         * This order sets the order of the items passed to the form.
         */
        private val CANDIDATE_FIELDS = listOf(
            TextDataModelName.CANDIDATE_NAME, TextDataModelName.CANDIDATE_PHONE, TextDataModelName.CANDIDATE_EMAIL,
            TextDataModelName.CANDIDATE_BIRTHDAY, TextDataModelName.CANDIDATE_GENDER, TextDataModelName.CANDIDATE_EDUCATION,
            TextDataModelName.CANDIDATE_MESSAGE
        )
        private val REQUIRED_FIELDS = setOf(TextDataModelName.CANDIDATE_NAME, TextDataModelName.CANDIDATE_PHONE)
    }
}
