// Stand-in for the restaurant chain's server, for running and testing the app here:
// sign-in by phone. It makes the SMS code and the captcha and logs them (it never sends an SMS),
// asks a new client for the registration fields and gives the session token for the right code.
package stubs.server

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.random.Random

/** What sign-in keeps: the code sent to each phone, the registration waiting for its code, the last captcha. */
class AuthStore {
    val codes: MutableMap<String, String> = ConcurrentHashMap()
    val registrations: MutableMap<String, ApiRequest> = ConcurrentHashMap()
    val sendCounts: MutableMap<String, Int> = ConcurrentHashMap()

    @Volatile
    var captcha: String? = null
}

/** Error codes the app maps to its captcha and code exceptions. */
internal const val CAPTCHA_REQUIRED = 460
internal const val WRONG_CAPTCHA = 461
internal const val WRONG_CODE = 462

/** After this many codes to one phone the server asks for the captcha. */
private const val FREE_SENDS = 3

internal fun Router.authApi(server: StubServer) {
    val store = server.state.auth
    val phoneFormats = readJsonObject(File(server.dataDir, "locations.json")).objects("phone_formats")
    val registrationBonus = readJsonObject(File(server.dataDir, "menu.json")).obj("settings")?.obj("bonuses")
        ?.obj("rules")?.obj("accrual")?.double("registration") ?: 0.0

    // A new captcha (PNG in Base64); its answer is only in the log.
    get("captcha") {
        val answer = Random.nextInt(1000, 10000).toString()
        store.captcha = answer
        StubServer.log("captcha: $answer")
        captchaImage(answer)
    }

    // AuthSession: sends the code (or gives a Telegram link); a new client without a name gets `fields` to fill first.
    post("auth") { request ->
        val phone = request.requireParam("phone")
        if (phoneFormats.none { Regex(it.need("regex").asString).matches(phone) }) throw ApiError(400, "phone number is not valid")
        val captchaOn = server.settings.obj("options")?.value("captcha")?.asBoolean == true
        if (captchaOn || (store.sendCounts[phone] ?: 0) >= FREE_SENDS) {
            val captcha = request.param("captcha") ?: throw ApiError(CAPTCHA_REQUIRED, "captcha required")
            val expected = store.captcha
            store.captcha = null
            if (captcha != expected) throw ApiError(WRONG_CAPTCHA, "wrong captcha")
        }
        val known = server.state.clients.values.any { it.phone == phone }
        if (!known && request.param("name").isNullOrBlank()) {
            throw FieldsError(jsonOf("name" to JsonNull.INSTANCE, "date_of_birth" to JsonNull.INSTANCE, "gender" to JsonNull.INSTANCE))
        }
        if (request.param("method") == "telegram") {
            val requestId = UUID.randomUUID().toString()
            return@post jsonOf("status" to "wait_confirmation", "methods" to jsonOf("current" to "telegram", "next" to null),
                "request_id" to requestId, "link" to "tg://resolve?domain=norneno_stub_bot&start=$requestId")
        }
        val code = Random.nextInt(100000, 1000000).toString()
        store.codes[phone] = code
        store.sendCounts[phone] = (store.sendCounts[phone] ?: 0) + 1
        if (!known) store.registrations[phone] = request
        StubServer.log("sms to $phone: $code")
        jsonOf("status" to "wait_confirmation", "methods" to jsonOf("current" to "sms_code", "next" to "sms_code"))
    }

    // AuthSafety: the session token of the code's client; a new client is made from its registration fields.
    post("auth/confirm") { request ->
        val phone = request.requireParam("phone")
        if (store.codes[phone] == null || store.codes[phone] != request.param("code")) throw ApiError(WRONG_CODE, "wrong code")
        store.codes.remove(phone)
        val client = server.state.clients.values.firstOrNull { it.phone == phone } ?: newClient(server, phone, store.registrations.remove(phone), phoneFormats, registrationBonus)
        val token = "token-" + UUID.randomUUID()
        server.state.sessions[token] = client.id
        jsonOf("access_token" to token)
    }
}

/** The client's fields must be filled first: the answer has no data but `fields` (the FieldError DTO, with what is known). */
class FieldsError(val fields: JsonObject) : Exception("fields")

private fun newClient(server: StubServer, phone: String, registration: ApiRequest?, formats: List<JsonObject>, bonus: Double): StubClient {
    val id = ((server.state.clients.keys.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 1000) + 1).toString()
    val formatId = formats.firstOrNull { Regex(it.need("regex").asString).matches(phone) }?.str("id")
    val client = StubClient(id, formatId, phone, registration?.param("name"), registration?.param("date_of_birth"),
        "NORN$id", bonus, registration?.param("gender"), null, null)
    server.state.clients[id] = client
    return client
}

private fun captchaImage(answer: String): String {
    val image = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 120) for (y in 0 until 40) image.setRGB(x, y, answer.hashCode() xor (x * y))
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return Base64.getEncoder().encodeToString(bytes)
}
