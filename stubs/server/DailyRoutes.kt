/*
 * Backend stand-in for local runs and tests: the Daily area — check-in (api/sign), daily quests and
 * their rewards (api/daily/quests, /claim), the daily task card (api/daily-task) — and the member's
 * reputation (api/reputation, /appeal, api/reputation/me, /recover) and the inner circle
 * (api/inner/…: feed, post, like, reply, del). Replies use the @SerializedName keys of
 * SignResponse, QuestsResponse / QuestItem, QuestClaimResponse, DailyTaskResponse / DailyTask /
 * TaskReward / DailyTaskConfig, LikeResponse, ReputationSelf / RepPenalty / RepAppeal / RepLimit /
 * RepTrade, RepResp / RepInfo, InnerFeedResponse / InnerPost / InnerReply / InnerElite / InnerSeat.
 * Times are epoch seconds.
 *
 * Check-in and quest rewards are 星尘 (this area's stardust); a second check-in on the same day is
 * answered with already = true and no reward. Quests count today's check-in, posts and comments
 * (the post area's records) and minutes on the quest page (one per poll at least a minute apart).
 * Reputation: behaviour starts at 100 and loses the penalties' deltas (bounty breaks come from the
 * contract area); trade is the average of the stars others gave on finished bounties; credit grows
 * with finished bounties and account age. An appeal stays pending. Inner circle: 13 seats go to
 * the members with the highest inner score (posts, replies and likes received), seat 0 to the
 * highest; elites are the next ones.
 */
package stubs.server

import io.javalin.Javalin
import java.time.LocalDate
import java.time.ZoneId
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps all Daily state in a DailyState made once per Store through a synchronized WeakHashMap, so
 * each Store has its own records. Check-in, quest claims, appeals and reputation recovery test and
 * write under synchronized(store), so a repeated request cannot pay or record twice. Inner-circle
 * posts, likes, replies and deletes use concurrent collections without that lock. Quest progress,
 * reputation and the inner ranking are never stored. They are recomputed on each request from sign
 * records, the post area's posts and comments, the contract area's penalties and bounties, and
 * inner posts, with dates taken from the system clock and zone.
 */
private const val SIGN_DAILY = 5
private val SIGN_MILESTONES = linkedMapOf(3 to 10, 7 to 30, 30 to 100)
private const val RECOVER_STEP = 2
private const val RECOVER_MAX = 20
private const val SEATS = 13
private const val ELITES = 12

private class QuestDef(val id: String, val name: String, val icon: String, val goal: Int, val reward: Int)

private val QUESTS = listOf(
    QuestDef("sign", "每日签到", "📅", 1, 5),
    QuestDef("online", "在线 10 分钟", "⏳", 10, 10),
    QuestDef("post", "发一条说说", "✍", 1, 10),
    QuestDef("reply", "回帖 3 次", "💬", 3, 15),
)

private class TaskDef(val title: String, val content: String, val coffee: Int, val fragments: Int)

private val TASKS = listOf(
    TaskDef("静默一刻", "放下手机十分钟，跪坐或静坐，专注呼吸，结束后写下此刻的感受。", 5, 2),
    TaskDef("晨间汇报", "起床后第一件事，向你的主人或自己汇报今天的三个计划。", 4, 1),
    TaskDef("整理仪式", "整理房间的一个角落，拍一张前后对比。", 6, 2),
    TaskDef("书写誓言", "用手写下一句今日誓言，贴在你每天都能看见的地方。", 5, 3),
    TaskDef("身体练习", "完成二十个深蹲或一组拉伸，记录完成的时间。", 5, 2),
    TaskDef("感谢信", "给今天帮助过你的人写一句感谢。", 3, 1),
    TaskDef("安静入睡", "今晚零点前放下手机入睡。", 4, 2),
)

private val SEAT_NAMES = listOf("奥丁", "托尔", "洛基", "弗丽嘉", "提尔", "海姆达尔", "巴德尔", "芙蕾雅", "弗雷", "布拉吉", "伊敦", "维达", "瓦利")

class SignRec {
    @Volatile var last: LocalDate? = null
    @Volatile var streak = 0
}

class AppealRec(val id: String, val who: Long, val penaltyId: String, val reason: String, val ts: Long) {
    /** No ruling is made here: the owner's side is not part of the app. */
    val status = "pending"
    val note: String? = null
}

class InnerReplyRec(val author: Long, val text: String, val media: List<Map<String, String>>, val ts: Long)

class InnerPostRec(val id: String, val author: Long, val text: String, val media: List<Map<String, String>>, val ts: Long) {
    val likes: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val replies = CopyOnWriteArrayList<InnerReplyRec>()
    @Volatile var pinned = false
}

class DailyState(store: Store) {
    val signs = ConcurrentHashMap<Long, SignRec>()
    /** 星尘 per member. */
    val dust = Balance(store, Account::dust, "daily", "每日奖励")
    /** "member:date:quest" → claimed. */
    val claimed: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** "member:date" → minutes counted on the quest page. */
    val online = ConcurrentHashMap<String, Int>()
    val lastPoll = ConcurrentHashMap<Long, Long>()
    val appeals = CopyOnWriteArrayList<AppealRec>()
    /** "member:date" → reputation recovered that day; total per member in [recovered]. */
    val recoverDays: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val recovered = ConcurrentHashMap<Long, Int>()
    val inner = CopyOnWriteArrayList<InnerPostRec>()
}

private val dailyStates: MutableMap<Store, DailyState> = Collections.synchronizedMap(WeakHashMap())

val Store.daily: DailyState get() = dailyStates.getOrPut(this) { DailyState(this) }

private fun Store.sec(): Long = now() / 1000

private fun today(): LocalDate = LocalDate.now()

private fun LocalDate.startSec(): Long = atStartOfDay(ZoneId.systemDefault()).toEpochSecond()

private fun Store.dustOf(a: Long): Int = daily.dust[a] ?: 0

private fun Store.addDust(a: Long, n: Int) {
    daily.dust[a] = dustOf(a) + n
}

// ── sign ──

private fun Store.signJson(me: Account, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> {
    val rec = daily.signs[me.id]
    val signedToday = rec?.last == today()
    val streak = if (rec?.last == today() || rec?.last == today().minusDays(1)) rec.streak else 0
    val next = SIGN_MILESTONES.entries.firstOrNull { it.key > streak }
    return linkedMapOf<String, Any?>(
        "ok" to true, "today_signed" to signedToday, "streak" to streak, "last" to rec?.last?.toString(),
        "daily" to SIGN_DAILY, "milestones" to SIGN_MILESTONES.mapKeys { it.key.toString() },
        "next_milestone" to next?.let { mapOf("day" to it.key, "bonus" to it.value) },
        "balance" to me.coins, "coin_system" to dustOf(me.id), "coin_recharge" to me.coins,
    ).apply { putAll(extra) }
}

// ── quests ──

private fun Store.questProgress(me: Account, q: QuestDef): Int {
    val from = today().startSec()
    return when (q.id) {
        "sign" -> if (daily.signs[me.id]?.last == today()) 1 else 0
        "online" -> daily.online["${me.id}:${today()}"] ?: 0
        // The post area keeps milliseconds.
        "post" -> posts.posts.values.count { it.author == me.id && it.ts / 1000 >= from }
        "reply" -> posts.posts.values.sumOf { p -> p.comments.count { it.author == me.id && it.ts / 1000 >= from } }
        else -> 0
    }
}

private fun Store.questJson(me: Account, q: QuestDef): Map<String, Any?> {
    val done = questProgress(me, q).coerceAtMost(q.goal)
    return mapOf(
        "id" to q.id, "name" to q.name, "goal" to q.goal, "reward" to q.reward, "icon" to q.icon,
        "done" to done, "finished" to (done >= q.goal), "claimed" to ("${me.id}:${today()}:${q.id}" in daily.claimed),
    )
}

// ── reputation ──

private fun Store.penaltiesOf(a: Long): List<PenaltyRec> = contract.penalties.filter { it.who == a }

private fun Store.behaviorOf(a: Long): Int =
    (100 + penaltiesOf(a).sumOf { it.delta } + (daily.recovered[a] ?: 0)).coerceIn(0, 100)

private fun Store.tradeOf(a: Long): Triple<Int?, Int, Double> {
    val stars = contract.bounties.values.filter { it.status == "done" }.mapNotNull { b ->
        when (a) {
            b.author -> b.ratings["taker"]?.get("stars") as? Int
            b.taker -> b.ratings["author"]?.get("stars") as? Int
            else -> null
        }
    }
    if (stars.isEmpty()) return Triple(null, 0, 0.0)
    return Triple((stars.average() * 20).toInt(), stars.size, stars.count { it >= 4 }.toDouble() / stars.size)
}

private fun Store.creditOf(a: Account): Int {
    val finished = contract.bounties.values.count { it.status == "done" && (it.author == a.id || it.taker == a.id) }
    val ageDays = ((now() - a.createdAt) / 86_400_000L).toInt()
    return (60 + finished * 5 + ageDays / 7).coerceAtMost(100)
}

private fun grade(score: Int): String = when {
    score >= 90 -> "坚不可摧"
    score >= 70 -> "出现裂痕"
    score >= 40 -> "岌岌可危"
    else -> "完全束缚"
}

private fun Store.reputationJson(me: Account): Map<String, Any?> {
    val behavior = behaviorOf(me.id)
    val (trade, rated, good) = tradeOf(me.id)
    val credit = creditOf(me)
    val overall = listOfNotNull(credit, behavior, trade).average().toInt()
    val appealed = daily.appeals.filter { it.who == me.id }
    val limits = listOf(
        Triple("bounty_publish", "发起悬赏", 40),
        Triple("bounty_take", "揭榜", 40),
        Triple("paid_post", "发布付费内容", 70),
    ).map { (scene, label, need) ->
        mapOf("scene" to scene, "label" to label, "need_credit" to null, "need_behavior" to need,
            "deny" to if (behavior < need) "行为分低于 $need" else null)
    }
    val tips = buildList {
        if (penaltiesOf(me.id).isNotEmpty()) add("按时递交信物，避免失约扣分")
        if (trade == null) add("完成一次悬赏并获得互评，建立交易信用")
        if (daily.signs[me.id]?.last != today()) add("每日签到，保持活跃")
        if (behavior < 100) add("每天可在钱包的信誉页恢复少量行为分")
    }
    return mapOf(
        "ok" to true, "grade" to grade(overall), "overall" to overall, "credit" to credit, "behavior" to behavior,
        "trade" to mapOf("score" to trade, "no_record" to (trade == null), "rated" to rated, "good_rate" to good),
        "trade_score" to trade,
        "penalties" to penaltiesOf(me.id).sortedByDescending { it.ts }.map { p ->
            mapOf("id" to p.id, "rule" to p.rule, "label" to p.label, "delta" to p.delta, "eff" to p.delta,
                "reason" to p.reason, "ts" to p.ts, "revoked" to false,
                "can_appeal" to appealed.none { it.penaltyId == p.id })
        },
        "appeals" to appealed.map { mapOf("id" to it.id, "penalty_id" to it.penaltyId, "reason" to it.reason, "ts" to it.ts, "status" to it.status, "note" to it.note) },
        "limits" to limits, "tips" to tips,
        "deposit_half" to (overall >= 90), "paid_price_cap" to if (behavior < 70) 50 else 0,
    )
}

private fun Store.repInfo(me: Account): Map<String, Any?> {
    val behavior = behaviorOf(me.id)
    val trade = tradeOf(me.id).first ?: 60
    val posts = posts.posts.values.count { it.author == me.id }
    val parts = mapOf(
        "identity" to (creditOf(me) / 4), "trade" to trade / 4,
        "content" to (posts * 2).coerceAtMost(25), "community" to behavior / 4,
    )
    val score = parts.values.sum()
    return mapOf("score" to score, "tier" to mapOf("name" to grade(score)), "parts" to parts)
}

// ── inner circle ──

private fun Store.innerScore(a: Long): Int = daily.inner.sumOf { p ->
    (if (p.author == a) 2 + p.likes.size else 0) + p.replies.count { it.author == a }
}

private fun Store.innerRanking(): List<Account> =
    activeAccounts().map { it to innerScore(it.id) }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }

private fun mediaOf(v: Any?): List<Map<String, String>> = (v as? List<*>).orEmpty().mapNotNull { m ->
    val map = m as? Map<*, *> ?: return@mapNotNull null
    val url = map["url"]?.toString()?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
    mapOf("url" to url, "kind" to (map["kind"]?.toString() ?: "image"))
}

fun registerDailyRoutes(app: Javalin, store: Store) {
    // ── sign ──
    app.get("/api/sign") { ctx -> ctx.json(store.signJson(ctx.account(store))) }

    app.post("/api/sign") { ctx ->
        val me = ctx.account(store)
        val reply = synchronized(store) {
            val rec = store.daily.signs.getOrPut(me.id) { SignRec() }
            if (rec.last == today()) {
                store.signJson(me, mapOf("ok" to false, "already" to true, "reward" to 0, "msg" to "今天已经签到过了"))
            } else {
                rec.streak = if (rec.last == today().minusDays(1)) rec.streak + 1 else 1
                rec.last = today()
                val reward = SIGN_DAILY + (SIGN_MILESTONES[rec.streak] ?: 0)
                store.addDust(me.id, reward)
                store.signJson(me, mapOf("already" to false, "reward" to reward))
            }
        }
        ctx.json(reply)
    }

    // ── quests ──
    app.get("/api/daily/quests") { ctx ->
        val me = ctx.account(store)
        val now = store.sec()
        val last = store.daily.lastPoll[me.id]
        if (last == null || now - last >= 60) {
            store.daily.lastPoll[me.id] = now
            if (last != null) store.daily.online.merge("${me.id}:${today()}", 1, Int::plus)
        }
        ctx.json(mapOf("ok" to true, "date" to today().toString(), "items" to QUESTS.map { store.questJson(me, it) }))
    }

    app.post("/api/daily/quests/claim") { ctx ->
        val me = ctx.account(store)
        val q = QUESTS.firstOrNull { it.id == ctx.jsonBody().str("id") } ?: throw ApiError(404, "任务不存在")
        synchronized(store) {
            if (store.questProgress(me, q) < q.goal) throw ApiError(409, "任务尚未完成")
            if (!store.daily.claimed.add("${me.id}:${today()}:${q.id}")) throw ApiError(409, "今天已经领过了")
            store.addDust(me.id, q.reward)
        }
        ctx.json(mapOf("ok" to true, "reward" to q.reward, "balance" to store.dustOf(me.id)))
    }

    // ── daily task card (by code / nick, as the app asks) ──
    app.get("/api/daily-task") { ctx ->
        val who = ctx.accountOrNull(store)
            ?: ctx.queryParam("nick")?.takeIf { it.isNotBlank() }?.let { store.accountByNick(it) }
            ?: throw ApiError(401, "登录已过期，请重新登录")
        val t = TASKS[(today().toEpochDay() % TASKS.size).toInt()]
        ctx.json(
            mapOf(
                "ok" to true, "date" to today().toString(),
                "task" to mapOf(
                    "id" to "t${today()}", "name" to t.title, "desc" to t.content, "type" to "daily", "category" to "调教",
                    "title" to t.title, "content" to t.content,
                    "reward" to mapOf("coin_system" to t.coffee, "badge" to null, "coffee" to t.coffee, "fragments" to t.fragments),
                ),
                "my_status" to "none",
                "config" to mapOf("price_label" to "今日", "mistress_name" to (store.accounts.values.firstOrNull { it.isOwner }?.nick ?: "主人")),
                "me" to who.nick,
            )
        )
    }

    // ── reputation ──
    app.get("/api/reputation") { ctx -> ctx.json(store.reputationJson(ctx.account(store))) }

    app.post("/api/reputation/appeal") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val pid = body.str("penalty_id")?.trim().orEmpty()
        val reason = body.str("reason")?.trim().orEmpty()
        if (reason.isEmpty()) throw ApiError(400, "请说明申诉理由")
        synchronized(store) {
            if (store.penaltiesOf(me.id).none { it.id == pid }) throw ApiError(404, "扣分记录不存在")
            if (store.daily.appeals.any { it.penaltyId == pid }) throw ApiError(409, "已申诉过，请等待裁决")
            store.daily.appeals.add(AppealRec(store.randomHex(6), me.id, pid, reason, store.sec()))
        }
        ctx.ok("msg" to "申诉已提交")
    }

    app.get("/api/reputation/me") { ctx -> ctx.json(mapOf("ok" to true, "reputation" to store.repInfo(ctx.account(store)))) }

    app.post("/api/reputation/recover") { ctx ->
        val me = ctx.account(store)
        val reply = synchronized(store) {
            val total = store.daily.recovered[me.id] ?: 0
            val lost = -store.penaltiesOf(me.id).sumOf { it.delta }
            when {
                "${me.id}:${today()}" in store.daily.recoverDays -> mapOf("ok" to false, "msg" to "今天已恢复过")
                lost <= total || total >= RECOVER_MAX -> mapOf("ok" to false, "msg" to "暂无可恢复的分数")
                else -> {
                    val step = minOf(RECOVER_STEP, lost - total, RECOVER_MAX - total)
                    store.daily.recoverDays.add("${me.id}:${today()}")
                    store.daily.recovered[me.id] = total + step
                    mapOf("ok" to true, "recovered" to step)
                }
            }
        }
        ctx.json(reply + ("reputation" to store.repInfo(me)))
    }

    // ── inner circle ──
    app.get("/api/inner/feed") { ctx ->
        val me = ctx.account(store)
        val before = ctx.queryParam("before_ts")?.toLongOrNull() ?: 0L
        val limit = (ctx.queryParam("limit")?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val ranking = store.innerRanking()
        val seated = ranking.take(SEATS)
        val seatOf = seated.withIndex().associate { (i, a) -> a.id to "${SEAT_NAMES[i]}之席" }
        val posts = store.daily.inner.filter { before <= 0 || it.ts < before }
            .sortedWith(compareByDescending<InnerPostRec> { it.pinned }.thenByDescending { it.ts }).take(limit)
        ctx.json(
            mapOf(
                "ok" to true,
                "posts" to posts.map { p ->
                    mapOf(
                        "id" to p.id, "nick" to store.accounts[p.author]?.nick, "seat" to seatOf[p.author], "pinned" to p.pinned,
                        "text" to p.text, "media" to p.media, "ts" to p.ts, "liked" to (me.id in p.likes), "mine" to (p.author == me.id),
                        "replies" to p.replies.map { r -> mapOf("nick" to store.accounts[r.author]?.nick, "text" to r.text, "media" to r.media, "ts" to r.ts) },
                    )
                },
                "elites" to ranking.drop(SEATS).take(ELITES).map { mapOf("nick" to it.nick) },
                "seats" to (0 until SEATS).map { i ->
                    val a = seated.getOrNull(i)
                    mapOf("no" to i, "seat" to "${SEAT_NAMES[i]}之席", "nick" to (a?.nick ?: ""), "score" to (a?.let { store.innerScore(it.id) } ?: 0), "seated" to (a != null))
                },
            )
        )
    }

    app.post("/api/inner/post") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val text = body.str("text")?.trim().orEmpty()
        val media = mediaOf(body["media"])
        if (text.isEmpty() && media.isEmpty()) throw ApiError(400, "密令不能为空")
        if (text.length > 2000) throw ApiError(400, "密令过长")
        val p = InnerPostRec(store.randomHex(6), me.id, text, media, store.sec())
        p.pinned = me.isOwner && body.bool("pinned") == true
        store.daily.inner.add(p)
        ctx.ok("id" to p.id)
    }

    app.post("/api/inner/like") { ctx ->
        val me = ctx.account(store)
        val p = store.daily.inner.firstOrNull { it.id == ctx.jsonBody().str("id") } ?: throw ApiError(404, "密令不存在")
        val liked = if (me.id in p.likes) { p.likes.remove(me.id); false } else { p.likes.add(me.id); true }
        ctx.ok("liked" to liked, "likes" to p.likes.size)
    }

    app.post("/api/inner/reply") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val p = store.daily.inner.firstOrNull { it.id == body.str("id") } ?: throw ApiError(404, "密令不存在")
        val text = body.str("text")?.trim().orEmpty()
        val media = mediaOf(body["media"])
        if (text.isEmpty() && media.isEmpty()) throw ApiError(400, "附议不能为空")
        if (text.length > 1000) throw ApiError(400, "附议过长")
        p.replies.add(InnerReplyRec(me.id, text, media, store.sec()))
        if (p.author != me.id) store.bus.publish(p.author, "inner", mapOf("id" to p.id, "from" to me.nick))
        ctx.ok("replies" to p.replies.size)
    }

    app.post("/api/inner/del") { ctx ->
        val me = ctx.account(store)
        val p = store.daily.inner.firstOrNull { it.id == ctx.jsonBody().str("id") } ?: throw ApiError(404, "密令不存在")
        if (p.author != me.id && !me.isOwner && !me.isModerator) throw ApiError(403, "只能撤回自己的密令")
        store.daily.inner.remove(p)
        ctx.ok()
    }
}
