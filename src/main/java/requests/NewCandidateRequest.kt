package requests

import com.norneno.data.ws.response.NewCandidateResponse

/**
 * Отклик на вакансию [vacancyId]: поля анкеты кандидата по именам.
 */
class NewCandidateRequest(vacancyId: String, private val fields: Map<String, Any?>) :
    BaseRequest<NewCandidateResponse>("vacancies/$vacancyId/candidates", NewCandidateResponse::class.java) {

    override val method: String = "POST"

    override fun body(): Any = fields
}
