// Stand-in for the restaurant chain's server, for running and testing the app here:
// the endpoint of the branch the app has chosen: its menu and regional settings.
package stubs.server

internal fun Router.branchApi(server: StubServer) {

    // BranchDataResponse.Data of the branch of the chosen delivery district or pickup point (X-Branch-Id) in the city
    // (X-City-Id); 404 "branch not found" when there is none.
    get("branch") { request ->
        val branch = server.locations.branchOfPlace(request.cityId, request.branchId) ?: throw ApiError(404, "branch not found")
        val timeZone = server.locations.timeZone(server.locations.cityIdOf(branch.int("id")))
        server.menu.answer(branch, timeZone, { server.imageUrl(it) })
    }
}
