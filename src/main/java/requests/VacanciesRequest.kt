package requests

import com.norneno.data.ws.response.VacanciesResponse

/**
 * Вакансии сети.
 */
class VacanciesRequest : BaseRequest<VacanciesResponse>("vacancies", VacanciesResponse::class.java)
