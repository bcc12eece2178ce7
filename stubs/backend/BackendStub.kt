// A stand-in for the app's backend, for runs and tests on this machine: one small HTTP server on
// 127.0.0.1 with in-memory state, built from the app's own requests. It is not the real service.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The server and its routing. Each feature registers its routes in [init] (see AuthRoutes.kt);
 * a route is a method and a path relative to [baseUrl], where a `{name}` segment matches any one
 * segment. Anything unmatched answers 404 with the error body the app parses.
 */
class BackendStub {
    val state = StubState()

    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        authRoutes()
        pushRoutes()
        examRoutes()
        planningRoutes()
        homeRoutes()
        aiChatRoutes()
        subscriptionRoutes()
        personalDevRoutes()
        supportTicketRoutes()
        focusRoutes()
        studyPlanRoutes()
        leagueRoutes()
        groupRoutes()
    }

    /**
     * The URL the app's ApiClient is pointed at; ends in '/'.
     */
    val baseUrl: String
        get() {
            val running = server ?: throw IllegalStateException("BackendStub is not started")
            return "http://127.0.0.1:${running.address.port}/"
        }

    fun route(method: String, pattern: String, handler: (StubRequest) -> StubResponse) {
        routes += Route(method.uppercase(), pattern.trim('/').split('/'), handler)
    }

    /**
     * Port 0 takes a free one.
     */
    fun start(port: Int = 0): BackendStub {
        check(server == null) { "BackendStub is already started" }
        val pool = Executors.newCachedThreadPool()
        val created = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        created.createContext("/") { exchange -> handle(exchange) }
        created.executor = pool
        created.start()
        executor = pool
        server = created
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            dispatch(readRequest(exchange))
        } catch (e: StubError) {
            errorResponse(e.status, e.code, e.message, e.messageFa)
        } catch (e: Exception) {
            errorResponse(500, "INTERNAL_ERROR", e.toString(), null)
        }
        exchange.use {
            response.headers.forEach { (name, value) -> it.responseHeaders.add(name, value) }
            val bytes = response.body?.toByteArray(Charsets.UTF_8)
            if (bytes == null) {
                it.sendResponseHeaders(response.status, -1)
            } else {
                it.responseHeaders.set("Content-Type", response.contentType)
                it.sendResponseHeaders(response.status, bytes.size.toLong())
                it.responseBody.write(bytes)
            }
        }
    }

    private fun dispatch(request: StubRequest): StubResponse {
        val segments = request.path.trim('/').split('/')
        for (route in routes) {
            if (route.method != request.method || route.segments.size != segments.size) continue
            val params = mutableMapOf<String, String>()
            val matches = route.segments.indices.all { i ->
                val part = route.segments[i]
                if (part.startsWith("{") && part.endsWith("}")) {
                    params[part.substring(1, part.length - 1)] = segments[i]
                    true
                } else {
                    part == segments[i]
                }
            }
            if (matches) return route.handler(request.copy(pathParams = params))
        }
        throw StubError(404, "NOT_FOUND", "No route for ${request.method} ${request.path}", "مسیر درخواست‌شده یافت نشد")
    }

    private fun readRequest(exchange: HttpExchange): StubRequest {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            decode(name) to decode(value)
        }
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return StubRequest(exchange.requestMethod.uppercase(), decode(uri.rawPath), emptyMap(), query, headers, body)
    }

    private fun decode(text: String): String = URLDecoder.decode(text, Charsets.UTF_8)

    private class Route(val method: String, val segments: List<String>, val handler: (StubRequest) -> StubResponse)
}

/**
 * Starts the stand-in on the port given by the system property `shetab.stub.port`, or the first
 * argument, or a free port, and prints its URL.
 */
fun main(args: Array<String>) {
    val port = System.getProperty("shetab.stub.port")?.toIntOrNull() ?: args.firstOrNull()?.toIntOrNull() ?: 0
    val stub = BackendStub().start(port)
    println("Backend stand-in listening at ${stub.baseUrl}")
}
