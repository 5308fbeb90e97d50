// Stand-in for the restaurant chain's server, for running and testing the app here:
// the chain's vacancies from data/vacancies.json and the applications (candidates) sent for them, kept in ServerState.
package stubs.server

import java.io.File

internal fun Router.vacancyApi(server: StubServer) {
    val vacancies = readJsonObject(File(server.dataDir, "vacancies.json")).need("vacancies").asJsonArray

    // List of the app's Vacancy.
    get("vacancies") { vacancies }

    // NewCandidateResponse.Data: the candidate's fields are kept with the vacancy's id; name and phone are required,
    // an unknown vacancy is 404.
    post("vacancies/{id}/candidates") { request ->
        val id = request.pathParams.getValue("id")
        if (vacancies.none { it.asJsonObject.str("id") == id }) throw ApiError(404, "vacancy not found")
        listOf("name", "phone").forEach { request.requireParam(it) }
        server.state.candidates.add(jsonOf("vacancy_id" to id).overriddenBy(request.json))
        jsonOf("status" to "success")
    }
}
