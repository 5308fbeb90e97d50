/*
 * Wraps a reply whose data is a list of Vacancy objects.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.vacancies.Vacancy

class VacanciesResponse : BaseResponse<List<Vacancy>>()
