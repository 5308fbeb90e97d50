// Stand-in for the restaurant chain's server, for running and testing the app here:
// the endpoints of the app as a whole: settings, settings version, app version, locations, status.
package stubs.server

internal fun Router.appApi(server: StubServer) {

    // SettingsResponse.Data: theme, options, analytics; theme images as URLs of the stub's /images/.
    get("settings") {
        val settings = server.settings
        val theme = settings.need("theme").asJsonObject.deepCopy()
        for (key in listOf("logo", "default_image", "background_image")) {
            theme.str(key)?.let { theme.addProperty(key, server.imageUrl(it)) }
        }
        jsonOf("theme" to theme, "options" to settings.need("options"), "analytics" to settings.need("analytics"))
    }

    get("settings/version") { jsonOf("version" to server.state.settingsVersion) }

    // VersionAppResponse.Data: the latest release name when the app's version code is older, else "no".
    get("app/version") { request ->
        val code = request.requireIntParam("version_code")
        val latest = server.state.latestRelease()
        jsonOf("new_version" to if (latest != null && code < latest.code) latest.name else "no")
    }

    // LocationData
    get("locations") { server.locations.answer() }

    get("status") { jsonOf("status" to "ok", "time" to ServerState.nowSeconds()) }
}

/** Makes an image URL of the stub from a file name of the data; a full URL stays as it is. */
internal fun StubServer.imageUrl(name: String): String =
    if (name.startsWith("http://") || name.startsWith("https://")) name else "http://127.0.0.1:$port/images/$name"
