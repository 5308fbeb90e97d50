/*
 * Builds a TitleListView for a vacancy and appends it to a container. bindVacancy turns each
 * non-null vacancy property into a TextDataField in a fixed order and adds salary last when it is
 * non-empty. It then passes the list to the view with no title and gives the view a generated id
 * before adding it.
 */
package app.vacancy

import android.view.View
import android.view.ViewGroup

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.presentation.base.view.titlelist.TitleListView

import education.TextDataField

import i2.NumberFormatUtils
import i2.ResourceUtils

import icons.FieldItem

class VacancyRenderer {

    private fun addField(
        dataModelName: TextDataModelName,
        value: String?,
        fields: MutableList<FieldItem>
    ) {
        // A null value adds no row, but an empty string still gets one.
        if (value == null) return
        fields.add(TextDataField(dataModelName, value))
    }

    fun bindVacancy(vacancy: Vacancy, container: ViewGroup) {
        val context = container.context

        val view = TitleListView(context)

        val fields = mutableListOf<FieldItem>()

        addField(TextDataModelName.VACANCY_NAME, vacancy.name, fields)
        addField(TextDataModelName.VACANCY_DESCRIPTION, vacancy.description, fields)
        addField(TextDataModelName.VACANCY_CAUSE, vacancy.cause, fields)
        addField(TextDataModelName.VACANCY_COUNT, vacancy.count?.toString(), fields)
        addField(TextDataModelName.VACANCY_REQUIREMENTS, vacancy.requirements, fields)
        addField(TextDataModelName.VACANCY_DUTIES, vacancy.duties, fields)
        addField(TextDataModelName.VACANCY_CONDITIONS, vacancy.conditions, fields)

        if (vacancy.salary.isNullOrEmpty()) {
        } else {
            // A salary that parses as a number is formatted by NumberFormatUtils, otherwise the
            // raw text is kept, and the result fills the vacancy_salary_from template.
            var money = vacancy.salary?.toDoubleOrNull()?.let { double ->
                NumberFormatUtils.formatNumber(double)
            }
            ?: vacancy.salary

            TextDataField(
                TextDataModelName.VACANCY_SALARY,
                String.format(ResourceUtils.getString(R.string.vacancy_salary_from), money)
            ).let { item ->
                fields.add(item)
            }
        }

        initTitleListView(view, fields)

        view.id = View.generateViewId()
        container.addView(view)
    }

    private fun initTitleListView(view: TitleListView, fields: MutableList<FieldItem>) {
        view.setTitleAndItems(null, fields)
    }
}
