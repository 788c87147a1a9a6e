/*
 * Backend stand-in for local runs and tests: a small HTTP server on loopback that answers the
 * endpoints the app calls (data/remote/ApiService.kt, the SSE stream, the media and QR URLs),
 * doing the work from what the app sends with all state in memory (Store). Each area registers
 * its routes from its own file (AccountRoutes.kt, MediaRoutes.kt, ...); add a new area as a new
 * file with a `registerXxxRoutes(app, store)` function and list it in `groups` below.
 *
 * In a test: `val s = StubServer(); val port = s.start()` then point the app at
 * http://127.0.0.1:port (JVM property quanshe.server); `s.stop()` afterwards.
 * Standalone: run stubs.server.StubServerKt [port] (default 8080) from the test class path.
 */
package stubs.server

import io.javalin.Javalin
import io.javalin.http.HttpResponseException
import org.slf4j.LoggerFactory

class StubServer {
    val store = Store()
    private var app: Javalin? = null

    private val groups: List<(Javalin, Store) -> Unit> = listOf(
        ::registerAccountRoutes,
        ::registerMediaRoutes,
        ::registerInfoRoutes,
        ::registerStreamRoutes,
        ::registerNavRoutes,
        ::registerMessageRoutes,
        ::registerPeopleRoutes,
        ::registerEncounterRoutes,
        ::registerPostRoutes,
        ::registerBountyRoutes,
        ::registerDailyRoutes,
        ::registerCallRoutes,
        ::registerMediaGenRoutes,
        ::registerDomainRoutes,
        ::registerWalletRoutes,
    )

    /** Starts on 127.0.0.1; port 0 picks a free one. Returns the port in use. */
    fun start(port: Int = 0): Int {
        val app = Javalin.create { cfg ->
            cfg.showJavalinBanner = false
            cfg.jsonMapper(GsonMapper)
        }
        groups.forEach { it(app, store) }
        app.exception(ApiError::class.java) { e, ctx -> ctx.status(e.status).json(mapOf("detail" to e.detail)) }
        app.exception(HttpResponseException::class.java) { e, ctx ->
            ctx.status(e.status).json(mapOf("detail" to (e.message?.takeIf { it.isNotBlank() } ?: "请求失败")))
        }
        app.exception(Exception::class.java) { e, ctx ->
            log.error("unhandled error on ${ctx.method()} ${ctx.path()}", e)
            ctx.status(500).json(mapOf("detail" to "服务器出错了"))
        }
        app.start("127.0.0.1", port)
        this.app = app
        return app.port()
    }

    fun stop() {
        store.bus.closeAll()
        app?.stop()
        app = null
    }

    private companion object {
        val log = LoggerFactory.getLogger(StubServer::class.java)
    }
}

fun main(args: Array<String>) {
    val server = StubServer()
    val port = server.start(args.firstOrNull()?.toInt() ?: 8080)
    println("stub server listening on http://127.0.0.1:$port")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
