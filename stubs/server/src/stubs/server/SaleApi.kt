// Stand-in for the restaurant chain's server, for running and testing the app here:
// the sales section: the special offers of the chosen branch that the client is told of.
package stubs.server

internal fun Router.saleApi(server: StubServer) {

    // List of the app's Sale (id, name, imageUrl, description): the informing special offers of the branch as GET branch
    // gives them; 404 "branch not found" when there is none.
    get("sales") { request ->
        val branch = server.locations.branchOfPlace(request.cityId, request.branchId) ?: throw ApiError(404, "branch not found")
        server.menu.answer(branch, server.locations.timeZone(request.cityId), { server.imageUrl(it) }).objects("special_offers")
            .filter { it.str("operating_mode").orEmpty().startsWith("informing") }
            .map { jsonOf("id" to it.need("id"), "name" to it.str("name").orEmpty(), "imageUrl" to it.str("image"), "description" to it.str("description").orEmpty()) }
    }
}
