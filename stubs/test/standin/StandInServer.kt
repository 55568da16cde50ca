// Stand-in for the HotBee backend and its sign-in pages, which can't be reached from here. One HTTPS server on
// 127.0.0.1:443 answers for every host the app names (the build's hosts file maps app-server.example, service.example,
// sdd.nat.gov.tw, backend.example, thermal.example, thermal-api.example, api.example, portal.example, login.example and
// sso.example there; its certificate is made by the build). It serves ApiService's endpoints, the partial images and
// the sign-in and exit pages from data.json (system property standin.data), issues tokens at sign-in, answers 401 to
// any other token, and keeps uploads in memory so that later calls reflect them.
// API: StandInServer.start() (idempotent; its state lives as long as the JVM), StandInServer.stop(), StandInServer.reset(),
// StandInServer.uploads(kind).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.KeyStore
import java.security.Security
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.hypot
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object StandInServer {
    private class Box(val id: Int, val name: String, val index: Int, val parts: List<String>)
    private class Section(val id: Int, val name: String, val index: Int, val boxes: MutableList<Box>)
    private class Project(val id: Int, val name: String, val type: String, val start: String, val end: String,
                          val state: Boolean, val sections: List<Section>)
    private class Factory(val id: Int, val company: String, val projects: List<Project>)
    private class Partial(val id: Int, val partialId: Int, val index: Int, val name: String, val image: String)
    private class Result(val id: Int, val boxId: Int, var state: String, var survey: Int) {
        val partials = mutableListOf<Partial>()
    }
    private class Part(val filename: String?, val bytes: ByteArray) { val text get() = String(bytes, Charsets.UTF_8) }

    private var server: HttpsServer? = null
    private var data: JsonObject? = null
    private val factories = mutableListOf<Factory>()
    private val results = mutableListOf<Result>()
    private val files = mutableMapOf<String, ByteArray>() // uploads and images, by path under /sets/cm/efw
    private val initPhotos = mutableListOf<Pair<Int, Int>>() // init box id, image type id
    private val mainTokens = mutableSetOf<String>()
    private val hotbeeTokens = mutableSetOf<String>()
    private var nextId = 100_000
    private const val T = "/sets/cm/efw/thermal"

    @Synchronized
    fun start() {
        if (server != null) return
        if (data == null) load(File(System.getProperty("standin.data")))
        val pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, pass) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }
        // Under Robolectric Conscrypt comes first and its client fails the handshake with the JDK's own TLS server.
        val ssl = Security.getProvider("Conscrypt")?.let { SSLContext.getInstance("TLS", it) } ?: SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)
        var tries = 0
        var bound: HttpsServer? = null
        while (bound == null) {
            try { bound = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0) } catch (e: BindException) {
                if (++tries > 120) throw e // another JVM's stand-in holds the port: wait for it up to a minute
                Thread.sleep(500)
            }
        }
        val s = bound
        s.httpsConfigurator = HttpsConfigurator(ssl)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin").apply { isDaemon = true } }
        s.createContext("/") { x ->
            x.use { synchronized(this) { try { handle(it) } catch (e: Exception) { send(it, 400, obj("success" to false)) } } }
        }
        s.start()
        server = s
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Forgets the uploads: back to data.json's projects and results (issued tokens stay valid). */
    @Synchronized
    fun reset() {
        factories.clear()
        results.clear()
        files.clear()
        initPhotos.clear()
        load(File(System.getProperty("standin.data")))
    }

    /** The files it holds under a kind ("partial" first-survey images, "second" second-survey photos, …), oldest first. */
    @Synchronized
    fun uploads(kind: String): List<ByteArray> = files.filterKeys { it.startsWith("/uploads/$kind") }.values.toList()

    private fun load(file: File) {
        val d = Json.parseToJsonElement(file.readText()).jsonObject
        for (f in d.list("factories")) factories += Factory(f.int("id"), f.str("company"), f.list("projects").map { p ->
            Project(p.int("project_id"), p.str("project_name"), p.str("type"), p.str("start_date"), p.str("end_date"),
                p["state"]!!.jsonPrimitive.boolean, p.list("sections").map { s ->
                    Section(s.int("section_id"), s.str("section_name"), s.int("section_index"), s.list("boxes").map { b ->
                        Box(b.int("box_id"), b.str("box_name"), b.int("box_index"),
                            b["parts"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList())
                    }.toMutableList())
                })
        })
        for (r in d.list("results")) results += Result(r.int("id"), r.int("box_id"), r.str("state"), r.int("survey")).also { res ->
            // the earlier survey's partial photos, drawn from their highest temperatures
            r["partial_temps"]!!.jsonArray.forEach { addPartial(res, "png", thermalPng(it.jsonPrimitive.double)) }
        }
        data = d
    }

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.path
        val body = x.requestBody.readBytes()
        val form = if (x.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("multipart/form-data")) multipart(x, body) else emptyMap()
        val d = data!!
        var g = emptyList<String>()
        fun at(pattern: String) = Regex(pattern).matchEntire(path)?.let { g = it.groupValues.drop(1); true } ?: false
        val token = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        x.responseHeaders.add("Connection", "close") // no pooled connection outlives a stop() and start()
        when {
            at("/sets/cm/api/app/version/efw-cat") -> send(x, 200, d["version"]!!)
            at("/sets/cm/api/login") -> {
                val req = Json.parseToJsonElement(String(body)).jsonObject
                val user = d["user"]!!.jsonObject
                if (req.str("email") == user.str("email") && req.str("password") == user.str("password")) {
                    val (main, hotbee) = issueTokens()
                    ok(x, obj("main_token" to main, "hotbee_token" to hotbee, "polibee_token" to null))
                } else send(x, 401, obj("success" to false))
            }
            at("/sets/cm/oauth-redirect.html") -> {
                // the inspector's sign-in is taken as done: the page issues both tokens and hands them to the app
                if (x.requestURI.query != "app=efw") return send(x, 400, obj("success" to false))
                val (main, hotbee) = issueTokens()
                val payload = obj("main_token" to main, "hotbee_token" to hotbee).toString()
                x.responseHeaders.add("Location", "hotbee://oauth?payload=" + URLEncoder.encode(payload, "UTF-8"))
                x.sendResponseHeaders(302, -1)
            }
            at("/sets/auth/exit") -> send(x, 200, "<html><body>已登出</body></html>".toByteArray(), "text/html; charset=utf-8")
            at("/sets/cm/efw(/uploads/.+)") -> files[g[0]]?.let { send(x, 200, it, "image/" + g[0].substringAfterLast('.')) }
                ?: send(x, 404, obj("success" to false))
            at("$T/init-img-types") -> ok(x, d["init_img_types"]!!)
            at("/sets/cm/api/logout") -> if (mainTokens.remove(token)) send(x, 200, obj("success" to true)) else unauthorized(x)
            at("$T/verify-token") -> if (token in mainTokens || token in hotbeeTokens) ok(x, d["user"]!!.jsonObject.let { u ->
                JsonObject(u.filterKeys { it in listOf("id", "account", "role", "name", "company") })
            }) else unauthorized(x)
            token !in hotbeeTokens -> unauthorized(x)
            at("$T/logout") -> { hotbeeTokens.remove(token); send(x, 200, obj("success" to true)) }
            at("/sets/cm/api/getNewsList") -> ok(x, d["news"]!!)
            at("$T/result_count") -> ok(x, obj(
                "pending" to results.count { it.state == "pending" }, "solved" to results.count { it.state == "solved" },
                "first" to results.count { it.survey == 1 && it.state != "close" },
                "second" to results.count { it.survey == 2 && it.state != "close" },
                "close" to results.count { it.state == "close" }, "full" to (results.size >= d["upload_limit"]!!.jsonPrimitive.int)))
            at("$T/projects/all-date/(\\w*)") -> ok(x, projects().filter { it.type == g[0] }.map {
                obj("start_date" to it.start, "end_date" to it.end) })
            at("$T/projects/daily/(\\w*)/(\\d{4}-\\d\\d-\\d\\d)") -> {
                val day = LocalDate.parse(g[1])
                ok(x, factories.map { f -> f to f.projects.filter {
                    it.type == g[0] && day in LocalDate.parse(it.start)..LocalDate.parse(it.end) } }
                    .filter { it.second.isNotEmpty() }.map { (f, ps) ->
                        obj("id" to f.id, "company" to f.company, "projects" to ps.map {
                            obj("project_id" to it.id, "project_name" to it.name, "start_date" to it.start,
                                "end_date" to it.end, "state" to it.state) })
                    })
            }
            at("$T/project/detail/(\\w*)/(-?\\d+)") -> projects().find { it.type == g[0] && it.id == g[1].toInt() }?.let { p ->
                // a box is done once it has a result of this project's survey: any for "f", the second for "s"
                fun done(b: Box) = results.any { it.boxId == b.id && (p.type != "s" || it.survey == 2) }
                ok(x, obj("project_id" to p.id, "project_name" to p.name, "exams" to p.sections.map { s ->
                    obj("section_id" to s.id, "section_name" to s.name, "section_index" to s.index,
                        "section_state" to s.boxes.all(::done),
                        "section_boxes" to s.boxes.map { b ->
                            val r = results.lastOrNull { it.boxId == b.id }
                            obj("box_id" to b.id, "box_name" to b.name, "box_index" to b.index, "box_state" to done(b),
                                "ir_result_box_id" to r?.id, "partials" to r?.partials.orEmpty().map {
                                    obj("partial_id" to it.partialId, "partial_name" to it.name, "partial_index" to it.index,
                                        "ir_result_box_partial_id" to it.id, "first_partial_image_path" to it.image)
                                })
                        })
                }))
            } ?: send(x, 404, obj("success" to false))
            at("$T/init-boxes-list") -> ok(x, JsonArray(d.list("init_areas").map { a -> a.with("ir_factory_regions") { r ->
                r.with("ir_sections") { s -> s.with("ir_init_boxes") { b ->
                    JsonObject(b + ("box_current" to JsonArray(d.list("init_img_types").map { t ->
                        obj("ir_init_box_type_id" to t.int("id"), "ir_type" to t.str("ir_type"),
                            "count" to initPhotos.count { it == b.int("id") to t.int("id") })
                    })))
                } }
            } }))
            at("$T/init-box") -> {
                val box = form.int("distri_box_id", "ir_box_id")
                val type = form.int("image_type_id", "ir_init_box_type_id")
                val max = d.list("init_img_types").first { it.int("id") == type }.int("max")
                val stored = initPhotos.count { it == box to type } < max
                if (stored) { initPhotos += box to type; store("init", form.file("image_url", "image")) }
                ok(x, JsonPrimitive(stored))
            }
            at("$T/v2/project/(\\d+)/box/(-?\\d+)/(newMainUpload|visual-img/add)") -> {
                val p = projects().find { it.id == g[0].toInt() } ?: return send(x, 404, obj("success" to false))
                val box = if (g[1].toInt() < 0) {
                    // a box added offline: made here from its section, name and index
                    val s = p.sections.find { it.id == form.int("projType", "sectionId") } ?: return send(x, 404, obj("success" to false))
                    Box(nextId++, form.str("distPointId", "boxName"), form.int("shootingBatch", "boxIndex"), emptyList()).also { s.boxes += it }
                } else p.sections.flatMap { it.boxes }.find { it.id == g[1].toInt() } ?: return send(x, 404, obj("success" to false))
                form.file("photo", "image")
                form.values.filter { it.filename != null }.forEach { store("main", it) }
                val r = Result(nextId++, box.id, "pending", 1).also { results += it }
                ok(x, obj("ir_result_box_id" to r.id))
            }
            at("$T/v2/result_box/(\\d+)/(thermal-img|csv)/add") -> result(g[0])?.let { r ->
                form.values.forEach { store(g[1], it) }
                ok(x, obj("ir_result_box_id" to r.id))
            } ?: send(x, 404, obj("success" to false))
            at("$T/v2/result_box/(\\d+)/(newPartialUpload|partial/add)") -> result(g[0])?.let { r ->
                form.filter { it.key != "image" && it.value.filename != null }.values.forEach { store("part", it) }
                val p = form.file("image")
                ok(x, obj("ir_result_box_partial_id" to addPartial(r, p.filename!!.substringAfterLast('.', "jpg"), p.bytes).id))
            } ?: send(x, 404, obj("success" to false))
            at("$T/v2/result_box/(\\d+)/(newSecPartialUpload|second/partial/add)") -> {
                val r = result(g[0])
                val p = r?.partials?.find { it.id == form.int("irResultBoxPartialId", "ir_result_box_partial_id") }
                    ?: return send(x, 404, obj("success" to false))
                form.values.filter { it.filename != null }.forEach { store("second", it) }
                r.survey = 2
                ok(x, obj("ir_result_box_partial_id" to p.id))
            }
            else -> send(x, 404, obj("success" to false))
        }
    }

    private fun issueTokens() = (UUID.randomUUID().toString().replace("-", "") to UUID.randomUUID().toString().replace("-", ""))
        .also { mainTokens += it.first; hotbeeTokens += it.second }

    private fun projects() = factories.flatMap { it.projects }
    private fun result(id: String) = results.find { it.id == id.toInt() }

    private fun addPartial(r: Result, ext: String, bytes: ByteArray): Partial {
        val box = projects().flatMap { p -> p.sections.flatMap { it.boxes } }.find { it.id == r.boxId }
        val n = r.partials.size + 1
        val id = nextId++
        return Partial(id, r.boxId * 100 + n, n, box?.parts?.getOrNull(n - 1) ?: "$n", "/uploads/partial$id.$ext")
            .also { files[it.image] = bytes; r.partials += it }
    }

    private fun store(kind: String, part: Part) { files["/uploads/$kind${nextId++}." + part.filename.orEmpty().substringAfterLast('.', "bin")] = part.bytes }

    // A 160x120 thermal-looking picture: a hot spot at the given °C fading to 20 °C.
    private fun thermalPng(temp: Double): ByteArray {
        val img = BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 120) for (x in 0 until 160) {
            val v = (((temp - hypot(x - 80.0, y - 60.0) / 3).coerceIn(20.0, 80.0) - 20) / 60 * 255).toInt()
            img.setRGB(x, y, (v shl 16) or ((255 - v) / 2 shl 8) or (255 - v))
        }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    // multipart/form-data; names and file names quoted or not; both spellings of a field are looked up by the callers
    private fun multipart(x: HttpExchange, body: ByteArray): Map<String, Part> {
        val boundary = "--" + x.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        return String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).associate { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            fun param(k: String) = Regex("[;\\s]$k=\"?([^\";\\r\\n]*)\"?").find(head)?.groupValues?.get(1)
            param("name")!! to Part(param("filename"),
                chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun Map<String, Part>.pick(vararg names: String) = names.firstNotNullOf { this[it] }
    private fun Map<String, Part>.file(vararg names: String) = pick(*names)
    private fun Map<String, Part>.str(vararg names: String) = pick(*names).text
    private fun Map<String, Part>.int(vararg names: String) = str(*names).toInt()

    private fun JsonObject.list(key: String) = this[key]!!.jsonArray.map { it.jsonObject }
    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content
    private fun JsonObject.int(key: String) = this[key]!!.jsonPrimitive.int
    private fun JsonObject.with(key: String, f: (JsonObject) -> JsonObject) = JsonObject(this + (key to JsonArray(list(key).map(f))))

    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is String -> JsonPrimitive(v)
        is List<*> -> JsonArray(v.map(::json))
        else -> error("no JSON for $v")
    }
    private fun obj(vararg p: Pair<String, Any?>) = JsonObject(p.associate { it.first to json(it.second) })

    private fun ok(x: HttpExchange, data: Any) = send(x, 200, obj("success" to true, "data" to data))
    private fun unauthorized(x: HttpExchange) = send(x, 401, obj("success" to false))
    private fun send(x: HttpExchange, code: Int, body: JsonElement) = send(x, code, body.toString().toByteArray(), "application/json")
    private fun send(x: HttpExchange, code: Int, body: ByteArray, type: String) {
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(code, body.size.toLong())
        x.responseBody.write(body)
    }
}
