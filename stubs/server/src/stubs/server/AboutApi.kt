// Stand-in for the restaurant chain's server, for running and testing the app here:
// the company's pages from data/about.json: the text about it, its requisites, documents and support e-mail.
package stubs.server

import java.io.File

internal fun Router.aboutApi(server: StubServer) {
    val about = readJsonObject(File(server.dataDir, "about.json"))

    // About: the company's text.
    get("about") { jsonOf("information" to about.need("information")) }

    // DocumentsResponse.Data: requisites (key, value), documents (id, link), support e-mail.
    get("documents") {
        jsonOf("requisites" to about.need("requisites"), "documents" to about.need("documents"), "support_email" to about.value("support_email"))
    }
}
