/*
 * Backend stand-in for local runs and tests: the push stream GET api/stream/dm?token= as
 * Server-Sent Events, in the form ui/messages/DmPushClient.kt parses: "event: <name>",
 * one "data: <json>" line, a blank line; ": ping" comments every 15 s keep the connection
 * open. An invalid token gets 401 (the client then stops retrying). Events come from the
 * store's EventBus.
 */
package stubs.server

import io.javalin.Javalin
import java.io.IOException
import java.util.concurrent.TimeUnit

fun registerStreamRoutes(app: Javalin, store: Store) {

    app.get("/api/stream/dm") { ctx ->
        val a = store.accountFor(ctx.queryParam("token")) ?: ctx.account(store)
        val sub = store.bus.subscribe(a.id)
        val res = ctx.res()
        res.status = 200
        res.contentType = "text/event-stream; charset=utf-8"
        res.setHeader("Cache-Control", "no-cache")
        try {
            val out = res.outputStream
            fun send(text: String) {
                out.write(text.toByteArray(Charsets.UTF_8))
                out.flush()
            }
            send(": connected\n\n")
            while (true) {
                val f = sub.queue.poll(15, TimeUnit.SECONDS)
                when {
                    f == null -> send(": ping\n\n")
                    f === EventBus.END -> break
                    else -> send("event: ${f.event}\ndata: ${f.json}\n\n")
                }
            }
        } catch (_: IOException) {
            // the client went away
        } catch (_: InterruptedException) {
            // the server is stopping
        } finally {
            store.bus.unsubscribe(sub)
        }
    }
}
