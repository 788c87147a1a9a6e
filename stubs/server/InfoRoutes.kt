/*
 * Backend stand-in for local runs and tests: app-wide information and reports — api/app/version
 * (latest release per flavor; the app compares versionCode with its own 327), api/announcements,
 * api/privacy, api/telemetry (Track's event batches) and api/crashlog (CallReporter's text lines).
 */
package stubs.server

import io.javalin.Javalin
import java.time.Instant
import java.time.ZoneId

fun registerInfoRoutes(app: Javalin, store: Store) {

    app.get("/api/app/version") { ctx ->
        ctx.ok("items" to store.releases.mapValues { (_, r) ->
            linkedMapOf("versionName" to r.versionName, "versionCode" to r.versionCode, "sizeMB" to r.sizeMB, "url" to r.url)
        })
    }

    app.get("/api/announcements") { ctx ->
        ctx.ok("items" to store.announcements.sortedByDescending { it.ts }.map {
            linkedMapOf("id" to it.id, "tag" to it.tag, "title" to it.title, "summary" to it.summary, "accent" to it.accent, "post_id" to it.postId)
        })
    }

    app.get("/api/privacy") { ctx ->
        ctx.ok(
            "updated" to Instant.ofEpochMilli(store.startedAt).atZone(ZoneId.systemDefault()).toLocalDate().toString(),
            "html" to PRIVACY_HTML,
        )
    }

    // {"flavor": "...", "events": [{"e", "ts", "v", "p"}, ...]}, sent with or without a session.
    app.post("/api/telemetry") { ctx ->
        val b = ctx.jsonBody()
        val events = (b["events"] as? List<*>) ?: throw ApiError(400, "缺少 events")
        @Suppress("UNCHECKED_CAST")
        val rows = events.filterIsInstance<Map<*, *>>().map { it as Map<String, Any?> }
        store.telemetry.add(TelemetryBatch(ctx.accountOrNull(store)?.id, b.str("flavor"), rows, store.now()))
        ctx.ok("accepted" to rows.size)
    }

    // One text/plain line per report.
    app.post("/api/crashlog") { ctx ->
        val line = ctx.body().trim()
        if (line.isEmpty()) throw ApiError(400, "内容为空")
        store.crashLog.add(CrashLine(store.now(), line))
        ctx.ok()
    }
}

private const val PRIVACY_HTML = """<h3>隐私说明</h3>
<p>这是用于本地运行和测试的服务端替身。你注册时填写的昵称、出生日期、性别、头像，登录会话，上传的文件，以及客户端上报的埋点和崩溃日志，只保存在本服务进程的内存中。</p>
<p>这些数据不写入磁盘，不发送给任何第三方；服务进程结束后全部清除。注销账号后，该账号的所有会话立即失效。</p>"""
