/*
 * Backend stand-in for local runs and tests: the Encounter area — the daily deck (match
 * candidates), like / pass / undo, liked-me, my likes, mutual likes, the daily like quota, voice
 * cards, the daily stars board, the charm / wealth leaderboards, recommended people, the seek hall
 * and the anonymous treehole. Request keys follow AppRepository; replies use
 * the @SerializedName keys of MatchCard, MatchQuotaResponse, MatchLikeResponse, VoiceCardsResponse,
 * DailyBoardResponse, RankCharmResponse, RankMeResponse, RankWealthResponse, RankWealthMeResponse,
 * RecommendResponse, SeekCard, SeekAppItem, SeekMineResp, SeekSummaryResp and
 * TreeholeItem. Times are epoch seconds.
 *
 * A like waits LIKE_TTL_HOURS for an answer; a like back makes both "matched" and opens a DM
 * thread between the two (one greeting each way, so the DM limits for strangers no longer apply).
 * Non-members have DAILY_LIKES active likes a day; answering someone who liked you is free.
 * Charm counts what others give a member (match likes here; other areas add theirs through
 * Store.recordCharm), wealth what a member gives away (Store.recordGift, called by the gift area).
 * Treehole posts never show their author; the author sees `mine`.
 */
package stubs.server

import io.javalin.Javalin
import java.time.LocalDate
import java.time.ZoneId
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

private const val DAILY_LIKES = 10
private const val LIKE_TTL_HOURS = 48
private const val SEEK_DAYS = 7
private const val THIN_BOARD = 10

private val SEEK_TYPES = linkedMapOf("dom" to "找主", "sub" to "找奴", "pact" to "找契约")

/** Charm points per kind of recognition. */
private val CHARM_WEIGHTS = linkedMapOf("gift" to 1.0, "like" to 2.0, "comment" to 3.0, "star" to 5.0, "visit" to 1.0)

private val CHARM_LEVELS = listOf(0 to "初见", 20 to "微光", 100 to "星辰", 300 to "皓月", 1000 to "骄阳")

class LikeRec(val from: Long, val to: Long, val note: String, val ts: Long) {
    /** pending, matched */
    var state = "pending"
}

class VoiceRec(val owner: Long, val url: String, val dur: Int, val ts: Long)

class CharmRec(val to: Long, val kind: String, val amount: Double, val ts: Long, val from: Long? = null)

class GiftRec(val from: Long, val amount: Int, val ts: Long)

class SeekApp(val from: Long, val say: String, val ts: Long) {
    /** pending, accepted, rejected */
    var state = "pending"
}

class SeekRec(
    val id: String, val owner: Long, val type: String, val want: String, val never: String, val anon: Boolean,
    val img: String?, val video: String?, val ts: Long,
) {
    var open = true
    val apps = CopyOnWriteArrayList<SeekApp>()
}

class HoleReply(val author: Long?, val content: String, val ts: Long)

class HolePost(val id: String, val author: Long, val mood: String, val content: String, val ts: Long) {
    var deleted = false
    val replies = CopyOnWriteArrayList<HoleReply>()
}

class EncounterState {
    val likes = CopyOnWriteArrayList<LikeRec>()
    /** account → (day, accounts passed that day). */
    val passes = ConcurrentHashMap<Long, Pair<LocalDate, MutableSet<Long>>>()
    /** account → (day, active likes spent that day). */
    val likesUsed = ConcurrentHashMap<Long, Pair<LocalDate, Int>>()
    val voices = ConcurrentHashMap<Long, VoiceRec>()
    val charm = CopyOnWriteArrayList<CharmRec>()
    val gifts = CopyOnWriteArrayList<GiftRec>()
    val seeks = CopyOnWriteArrayList<SeekRec>()
    val holes = CopyOnWriteArrayList<HolePost>()
}

private val encounterStates = WeakHashMap<Store, EncounterState>()

val Store.encounter: EncounterState get() = synchronized(encounterStates) { encounterStates.getOrPut(this) { EncounterState() } }

/** Adds recognition a member received (kind: gift / like / comment / star / visit); counts toward charm. */
fun Store.recordCharm(to: Account, kind: String, amount: Double = 1.0, from: Account? = null) {
    encounter.charm.add(CharmRec(to.id, kind, amount, now() / 1000, from?.id))
}

/** Records a gift worth [amount] from [from] (to [to], if a person): wealth for the giver, charm for the receiver. */
fun Store.recordGift(from: Account, to: Account?, amount: Int) {
    encounter.gifts.add(GiftRec(from.id, amount, now() / 1000))
    if (to != null) recordCharm(to, "gift", amount.toDouble(), from)
}

private fun today(): LocalDate = LocalDate.now()
private fun dayStart(d: LocalDate): Long = d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
private fun Store.sec(): Long = now() / 1000

/** A member named by nick, anon or Gleipnir号. */
private fun Store.member(name: String?): Account {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) throw ApiError(400, "缺少对方")
    return (accountByNick(n) ?: accountByAnon(n) ?: accounts.values.firstOrNull { it.uid == n })
        ?.takeIf { !it.deactivated } ?: throw ApiError(404, "没有这个用户")
}

private fun EncounterState.alive(l: LikeRec, nowSec: Long) = l.state == "matched" || nowSec - l.ts < LIKE_TTL_HOURS * 3600L

private fun EncounterState.likeOf(from: Long, to: Long): LikeRec? = likes.lastOrNull { it.from == from && it.to == to }

private fun EncounterState.usedToday(a: Long): Int = likesUsed[a]?.takeIf { it.first == today() }?.second ?: 0

private fun EncounterState.passedToday(a: Long): MutableSet<Long> {
    val cur = passes[a]
    if (cur != null && cur.first == today()) return cur.second
    val fresh = today() to ConcurrentHashMap.newKeySet<Long>()
    passes[a] = fresh
    return fresh.second
}

private fun quotaJson(s: EncounterState, a: Account): Map<String, Any?> {
    val used = s.usedToday(a.id)
    return linkedMapOf(
        "limit" to DAILY_LIKES, "used" to used, "left" to maxOf(0, DAILY_LIKES - used),
        "member" to false, "role" to a.role, "like_ttl_hours" to LIKE_TTL_HOURS,
    )
}

/** MatchCard for [a]; [extra] adds the per-list fields (note, state, expire_in, ts, score …). */
private fun Store.card(a: Account, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> =
    linkedMapOf<String, Any?>(
        "nick" to a.nick, "anon" to a.anon, "avatar" to a.avatar, "uid" to a.uid, "role" to a.role,
        "member" to false, "branch" to a.branch, "branch_name" to branchByKey(a.branch)?.name, "branch_abbr" to branchByKey(a.branch)?.abbr,
        "province" to a.province, "city" to a.city, "dogtag" to false, "answered" to 0,
        "photos" to listOfNotNull(a.avatar), "tested" to (a.role != null),
        "voice" to encounter.voices[a.id]?.url,
    ).apply { putAll(extra) }

/** Starts a DM thread between [a] and [b] with one greeting each way, unless they have talked already. */
private fun Store.openDmThread(a: Account, b: Account, text: String) {
    val s = msg
    val added = synchronized(s) {
        if (s.dms.any { (it.from == a.id && it.to == b.id) || (it.from == b.id && it.to == a.id) }) return
        val t = sec()
        listOf(
            DmMsg(randomHex(8), a.id, b.id, "text", text, null, t, null, null),
            DmMsg(randomHex(8), b.id, a.id, "text", text, null, t, null, null),
        ).also { s.dms.addAll(it) }
    }
    added.forEach { m ->
        val from = accounts[m.from] ?: return@forEach
        bus.publish(m.to, "dm", mapOf("from_nick" to from.nick, "from_anon" to from.anon, "text" to m.text, "id" to m.id, "ts" to m.ts.toDouble(), "type" to m.type))
    }
}

// ── charm / wealth ──

private fun EncounterState.charmOf(a: Long, since: Long): Double =
    charm.filter { it.to == a && it.ts >= since }.sumOf { it.amount * (CHARM_WEIGHTS[it.kind] ?: 1.0) }

private fun periodStart(period: String): Long = when (period) {
    "day" -> dayStart(today())
    "week" -> dayStart(today().minusDays(6))
    else -> Long.MIN_VALUE
}

private fun charmLevel(charm: Int): Map<String, Any?> {
    val idx = CHARM_LEVELS.indexOfLast { charm >= it.first }
    val next = CHARM_LEVELS.getOrNull(idx + 1)
    return mapOf(
        "name" to CHARM_LEVELS[idx].second, "index" to idx,
        "next" to next?.let { mapOf("name" to it.second, "need" to it.first, "gap" to it.first - charm) },
    )
}

/** Ranked (account, value) pairs with a value above zero, best first. */
private fun board(values: Map<Account, Int>): List<Pair<Account, Int>> =
    values.entries.filter { it.value > 0 }.sortedWith(compareByDescending<Map.Entry<Account, Int>> { it.value }.thenBy { it.key.id })
        .map { it.key to it.value }

private fun Store.charmBoard(period: String): List<Pair<Account, Int>> {
    val since = periodStart(period)
    return board(activeAccounts().associateWith { encounter.charmOf(it.id, since).toInt() })
}

private fun Store.wealthBoard(): List<Pair<Account, Int>> =
    board(activeAccounts().associateWith { a -> encounter.gifts.filter { it.from == a.id }.sumOf { it.amount } })

/** rank, gap_to_prev, prev_anon, off_board for [a] on [b]. */
private fun standing(b: List<Pair<Account, Int>>, a: Account, value: Int): Map<String, Any?> {
    val i = b.indexOfFirst { it.first.id == a.id }
    val prev = if (i > 0) b[i - 1] else if (i < 0) b.lastOrNull() else null
    return mapOf(
        "rank" to if (i >= 0) i + 1 else null, "off_board" to (i < 0),
        "gap_to_prev" to prev?.let { it.second - value + 1 }, "prev_anon" to prev?.first?.anon,
        "total_on_board" to b.size, "thin" to (b.size < THIN_BOARD),
    )
}

private fun Store.charmDetail(a: Account, since: Long): Map<String, Any?> {
    val mine = encounter.charm.filter { it.to == a.id && it.ts >= since }
    fun n(k: String) = mine.filter { it.kind == k }.sumOf { it.amount }
    return mapOf("gift" to n("gift"), "like" to n("like").toInt(), "comment" to n("comment").toInt(), "star" to n("star").toInt(), "visit" to n("visit").toInt())
}

fun registerEncounterRoutes(app: Javalin, store: Store) {
    val s = store.encounter

    // ── match ──

    app.get("/api/match/quota") { ctx ->
        val me = ctx.account(store)
        ctx.json(linkedMapOf<String, Any?>("ok" to true).apply { putAll(quotaJson(s, me)) })
    }

    app.get("/api/match/candidates") { ctx ->
        val me = ctx.account(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val now = store.sec()
        val passed = s.passedToday(me.id)
        // Today's deck: everyone not yet answered, in an order fixed for the day.
        val day = today().toEpochDay()
        val deck = store.activeAccounts()
            .filter { a -> a.id != me.id && a.id !in passed && s.likeOf(me.id, a.id)?.let { s.alive(it, now) } != true }
            .sortedBy { (it.id * 31 + day * 17 + me.id).hashCode() }
            .take(limit)
            .map { a ->
                val theyLike = s.likeOf(a.id, me.id)?.takeIf { it.state == "pending" && s.alive(it, now) }
                store.card(a, mapOf("hooks" to listOfNotNull(if (theyLike != null) "TA 已经喜欢你了" else null, a.city?.let { c -> if (c == me.city) "同城" else null })))
            }
        ctx.ok("cards" to deck, "quota" to quotaJson(s, me))
    }

    app.get("/api/match/liked_me") { ctx ->
        val me = ctx.account(store)
        val now = store.sec()
        val passed = s.passedToday(me.id)
        val list = s.likes.filter { it.to == me.id && it.state == "pending" && s.alive(it, now) && it.from !in passed }
            .filter { l -> s.likeOf(me.id, l.from)?.let { s.alive(it, now) } != true }
            .sortedByDescending { it.ts }
            .mapNotNull { l ->
                val a = store.accounts[l.from]?.takeIf { !it.deactivated } ?: return@mapNotNull null
                store.card(a, mapOf("note" to l.note, "ts" to l.ts, "expire_in" to (l.ts + LIKE_TTL_HOURS * 3600L - now), "state" to l.state, "hooks" to listOf("TA 在邂逅里喜欢了你")))
            }
        ctx.ok("list" to list, "total" to list.size)
    }

    app.get("/api/match/mine") { ctx ->
        val me = ctx.account(store)
        val now = store.sec()
        val list = s.likes.filter { it.from == me.id }.sortedByDescending { it.ts }.mapNotNull { l ->
            val a = store.accounts[l.to]?.takeIf { !it.deactivated } ?: return@mapNotNull null
            val state = if (l.state == "matched") "matched" else if (s.alive(l, now)) "pending" else "expired"
            store.card(a, mapOf("note" to l.note, "ts" to l.ts, "state" to state, "expire_in" to maxOf(0L, l.ts + LIKE_TTL_HOURS * 3600L - now)))
        }
        ctx.ok("list" to list, "total" to list.size)
    }

    app.get("/api/match/mutual") { ctx ->
        val me = ctx.account(store)
        val list = s.likes.filter { it.from == me.id && it.state == "matched" }.sortedByDescending { it.ts }.mapNotNull { l ->
            val a = store.accounts[l.to]?.takeIf { !it.deactivated } ?: return@mapNotNull null
            store.card(a, mapOf("state" to "matched", "ts" to l.ts, "hooks" to listOf("你们互相喜欢")))
        }
        ctx.ok("list" to list, "total" to list.size)
    }

    app.post("/api/match/like") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val to = store.member(b.str("to"))
        if (to.id == me.id) throw ApiError(400, "不能喜欢自己")
        val note = b.str("note")?.trim().orEmpty().take(60)
        val now = store.sec()
        val matched = synchronized(s) {
            s.likeOf(me.id, to.id)?.takeIf { s.alive(it, now) }?.let { return@synchronized it.state == "matched" }
            val theirs = s.likeOf(to.id, me.id)?.takeIf { it.state == "pending" && s.alive(it, now) }
            // Answering a like is free; an active like spends today's quota.
            if (theirs == null) {
                val used = s.usedToday(me.id)
                if (used >= DAILY_LIKES) throw ApiError(429, "今天的 $DAILY_LIKES 次喜欢用完了，0 点刷新")
                s.likesUsed[me.id] = today() to used + 1
            }
            val mine = LikeRec(me.id, to.id, note, now)
            s.likes.add(mine)
            store.recordCharm(to, "like", from = me)
            if (theirs != null) {
                theirs.state = "matched"
                mine.state = "matched"
            }
            theirs != null
        }
        if (matched) {
            store.openDmThread(me, to, "我们在邂逅里互相喜欢了 ✨")
        } else {
            store.bus.publish(to.id, "like", mapOf("title" to "有人在邂逅里喜欢了你", "body" to note.ifBlank { null }, "actor" to me.nick, "actor_anon" to me.anon))
        }
        ctx.ok("matched" to matched, "conv" to if (matched) to.nick else null, "left" to maxOf(0, DAILY_LIKES - s.usedToday(me.id)))
    }

    app.post("/api/match/pass") { ctx ->
        val me = ctx.account(store)
        val to = store.member(ctx.jsonBody().str("to"))
        s.passedToday(me.id).add(to.id)
        ctx.ok()
    }

    app.post("/api/match/undo") { ctx ->
        val me = ctx.account(store)
        val to = store.member(ctx.jsonBody().str("to"))
        synchronized(s) {
            val l = s.likeOf(me.id, to.id)?.takeIf { s.alive(it, store.sec()) } ?: throw ApiError(404, "没有可撤回的喜欢")
            if (l.state == "matched") throw ApiError(409, "已经互相喜欢了，撤不回来")
            s.likes.remove(l)
            s.charm.lastOrNull { it.to == to.id && it.kind == "like" && it.from == me.id }?.let { s.charm.remove(it) }
        }
        ctx.ok("msg" to "已撤回")
    }

    // ── voice cards ──

    app.get("/api/match/voice") { ctx ->
        val me = ctx.account(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 30
        val items = s.voices.values.sortedByDescending { it.ts }.mapNotNull { v ->
            val a = store.accounts[v.owner]?.takeIf { !it.deactivated } ?: return@mapNotNull null
            mapOf(
                "nick" to a.nick, "avatar" to a.avatar, "city" to a.city, "branchAbbr" to a.branch, "dur" to v.dur,
                "ts" to v.ts.toDouble(), "url" to v.url, "sameCity" to (a.id != me.id && a.city != null && a.city == me.city),
            )
        }.take(limit)
        ctx.ok("items" to items, "hasSelf" to s.voices.containsKey(me.id))
    }

    app.post("/api/match/voice") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val url = b.str("url")?.trim().orEmpty()
        val dur = b.long("dur")?.toInt() ?: 0
        if (url.isEmpty()) throw ApiError(400, "缺少录音")
        if (dur !in 1..60) throw ApiError(400, "声音名片要在 1 到 60 秒之间")
        s.voices[me.id] = VoiceRec(me.id, url, dur, store.sec())
        ctx.ok("msg" to "已挂出去")
    }

    app.delete("/api/match/voice") { ctx ->
        val me = ctx.account(store)
        if (s.voices.remove(me.id) == null) throw ApiError(404, "你还没有挂声音名片")
        ctx.ok("msg" to "已下架")
    }

    // ── daily stars ──

    app.get("/api/plaza/daily-board") { ctx ->
        ctx.account(store)
        val since = dayStart(today())
        fun star(key: String, emoji: String, label: String, unit: String, values: Map<Account, Int>): Map<String, Any?> {
            val best = board(values).firstOrNull()
            return mapOf(
                "key" to key, "emoji" to emoji, "label" to label, "unit" to unit,
                "nick" to best?.first?.nick, "anon" to best?.first?.anon, "avatar" to best?.first?.avatar,
                "uid" to best?.first?.uid, "member" to false, "value" to best?.second, "fallback" to (best == null),
            )
        }
        val people = store.activeAccounts()
        val items = listOf(
            star("charm", "🌟", "今日魅力之星", "魅力", people.associateWith { s.charmOf(it.id, since).toInt() }),
            star("liked", "💘", "今日最多喜欢", "次", people.associateWith { a -> s.likes.count { it.to == a.id && it.ts >= since } }),
            star("voice", "🎙", "今日声音", "秒", people.associateWith { a -> s.voices[a.id]?.takeIf { it.ts >= since }?.dur ?: 0 }),
        )
        ctx.ok("day" to today().toString(), "items" to items)
    }

    // ── leaderboards ──

    app.get("/api/rank/charm") { ctx ->
        val me = ctx.account(store)
        val period = ctx.queryParam("period")?.takeIf { it in setOf("day", "week", "all") } ?: "week"
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val b = store.charmBoard(period)
        val since = periodStart(period)
        fun row(i: Int, a: Account, v: Int) = linkedMapOf<String, Any?>(
            "rank" to i + 1, "nick" to a.nick, "anon" to a.anon, "avatar" to a.avatar, "uid" to a.uid, "charm" to v,
            "member" to false, "level" to charmLevel(v), "detail" to store.charmDetail(a, since),
            "gap_to_prev" to if (i > 0) b[i - 1].second - v + 1 else null, "prev_anon" to if (i > 0) b[i - 1].first.anon else null,
            "off_board" to false,
        )
        val myValue = s.charmOf(me.id, since).toInt()
        val myStanding = standing(b, me, myValue)
        val mine = linkedMapOf<String, Any?>(
            "nick" to me.nick, "anon" to me.anon, "avatar" to me.avatar, "uid" to me.uid, "charm" to myValue,
            "level" to charmLevel(myValue), "detail" to store.charmDetail(me, since),
        ).apply { putAll(myStanding) }
        ctx.ok(
            "period" to period, "board" to b.take(limit).mapIndexed { i, (a, v) -> row(i, a, v) }, "me" to mine,
            "total_on_board" to b.size, "thin" to (b.size < THIN_BOARD),
            "hint" to if (b.isEmpty()) "还没有人上榜" else null,
        )
    }

    app.get("/api/rank/me") { ctx ->
        val me = ctx.account(store)
        fun period(p: String): Map<String, Any?> {
            val v = s.charmOf(me.id, periodStart(p)).toInt()
            return linkedMapOf<String, Any?>("charm" to v).apply { putAll(standing(store.charmBoard(p), me, v)) }
        }
        val all = s.charmOf(me.id, Long.MIN_VALUE).toInt()
        ctx.ok(
            "nick" to me.nick, "anon" to me.anon, "day" to period("day"), "week" to period("week"), "all" to period("all"),
            "detail" to store.charmDetail(me, Long.MIN_VALUE), "charm" to all, "level" to charmLevel(all),
            "wealth" to s.gifts.filter { it.from == me.id }.sumOf { it.amount }, "weights" to CHARM_WEIGHTS,
        )
    }

    app.get("/api/rank/wealth") { ctx ->
        val me = ctx.account(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val b = store.wealthBoard()
        fun row(i: Int, a: Account, v: Int) = linkedMapOf<String, Any?>(
            "rank" to i + 1, "nick" to a.nick, "anon" to a.anon, "avatar" to a.avatar, "uid" to a.uid, "wealth" to v,
            "member" to false, "gap_to_prev" to if (i > 0) b[i - 1].second - v + 1 else null,
            "prev_anon" to if (i > 0) b[i - 1].first.anon else null, "off_board" to false,
        )
        val myValue = s.gifts.filter { it.from == me.id }.sumOf { it.amount }
        ctx.ok(
            "board" to b.take(limit).mapIndexed { i, (a, v) -> row(i, a, v) },
            "me" to linkedMapOf<String, Any?>("nick" to me.nick, "anon" to me.anon, "avatar" to me.avatar, "uid" to me.uid, "wealth" to myValue)
                .apply { putAll(standing(b, me, myValue)) },
            "total_on_board" to b.size, "thin" to (b.size < THIN_BOARD), "hint" to if (b.isEmpty()) "还没有人上财富榜" else null,
        )
    }

    app.get("/api/rank/wealth/me") { ctx ->
        val me = ctx.account(store)
        val sent = s.gifts.filter { it.from == me.id }.sumOf { it.amount }
        val st = standing(store.wealthBoard(), me, sent)
        ctx.json(
            linkedMapOf<String, Any?>(
                "ok" to true, "nick" to me.nick, "anon" to me.anon, "wealth" to sent, "sent" to sent, "topup" to 0,
                "balance" to store.msg.coins[me.id],
            ).apply { putAll(st) }
        )
    }

    // ── recommend ──

    app.get("/api/recommend") { ctx ->
        val me = ctx.account(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        // With location sharing on and a stored city, people who share theirs come nearest first
        // (same city, then same province); otherwise by how complete their profile is.
        val geo = me.showLocation && !me.city.isNullOrBlank()
        fun near(a: Account): Int = when {
            !geo || !a.showLocation -> 2
            a.city == me.city -> 0
            a.province != null && a.province == me.province -> 1
            else -> 2
        }
        val list = store.activeAccounts().filter { it.id != me.id }
            .sortedWith(compareBy<Account> { near(it) }.thenByDescending { completion(it) }.thenBy { it.id })
            .take(limit)
            .map { a ->
                mapOf(
                    "nick" to a.nick, "anon" to a.anon, "disposal" to (a.role ?: a.branch), "avatar" to a.avatar,
                    "completed" to completion(a), "member" to false, "dist" to if (geo && near(a) == 0) 0 else null,
                )
            }
        ctx.ok("list" to list, "geo" to geo)
    }

    // ── seek hall ──

    fun seekOpen(c: SeekRec, now: Long) = c.open && now - c.ts < SEEK_DAYS * 86400L

    fun seekJson(c: SeekRec, me: Account, now: Long): Map<String, Any?> {
        val o = store.accounts[c.owner]
        val mine = c.owner == me.id
        return mapOf(
            "id" to c.id, "type" to c.type, "label" to SEEK_TYPES[c.type], "abbr" to o?.branch,
            "want" to c.want, "never" to c.never, "anon" to c.anon, "img" to c.img, "video" to c.video,
            "voice" to s.voices[c.owner]?.url, "nick" to if (c.anon && !mine) null else o?.nick,
            "attr" to o?.role, "city" to o?.city, "fit" to null, "apps" to c.apps.size,
            "left_days" to maxOf(0L, (c.ts + SEEK_DAYS * 86400L - now) / 86400L).toInt(), "mine" to mine,
        )
    }

    app.get("/api/seek/list") { ctx ->
        val me = ctx.account(store)
        val type = ctx.queryParam("type")?.trim().orEmpty()
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 40
        val now = store.sec()
        val items = s.seeks.filter { seekOpen(it, now) && (type.isEmpty() || it.type == type) && store.accounts[it.owner]?.deactivated == false }
            .sortedByDescending { it.ts }.take(limit).map { seekJson(it, me, now) }
        ctx.ok("items" to items)
    }

    app.get("/api/seek/summary") { ctx ->
        ctx.account(store)
        val now = store.sec()
        val open = s.seeks.filter { seekOpen(it, now) && store.accounts[it.owner]?.deactivated == false }
        ctx.ok("total" to open.size, "counts" to SEEK_TYPES.keys.associateWith { k -> open.count { it.type == k } })
    }

    app.get("/api/seek/mine") { ctx ->
        val me = ctx.account(store)
        val now = store.sec()
        val c = s.seeks.lastOrNull { it.owner == me.id && seekOpen(it, now) }
        val apps = c?.apps?.sortedByDescending { it.ts }?.mapNotNull { ap ->
            val a = store.accounts[ap.from] ?: return@mapNotNull null
            mapOf("from" to a.nick, "anon" to false, "say" to ap.say, "state" to ap.state, "attr" to a.role, "fit" to null)
        }
        ctx.ok("card" to c?.let { seekJson(it, me, now) }, "apps" to apps.orEmpty())
    }

    app.post("/api/seek/create") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val type = b.str("type")?.trim().orEmpty()
        val want = b.str("want")?.trim().orEmpty()
        val never = b.str("never")?.trim().orEmpty()
        if (type !in SEEK_TYPES) throw ApiError(400, "选一个牌型")
        if (want.isEmpty() || never.isEmpty()) throw ApiError(400, "期待和底线都要写")
        if (want.length > 120) throw ApiError(400, "期待最多 120 字")
        if (never.length > 60) throw ApiError(400, "底线最多 60 字")
        synchronized(s) {
            if (s.seeks.any { it.owner == me.id && seekOpen(it, store.sec()) }) throw ApiError(409, "你已经挂着一张牌了，先收起再挂新的")
            s.seeks.add(
                SeekRec(
                    store.randomHex(6), me.id, type, want, never, b.bool("anon") == true,
                    b.str("img")?.trim()?.ifEmpty { null }, b.str("video")?.trim()?.ifEmpty { null }, store.sec(),
                )
            )
        }
        ctx.ok("msg" to "牌已挂出")
    }

    app.post("/api/seek/apply") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val say = b.str("say")?.trim().orEmpty()
        if (say.isEmpty()) throw ApiError(400, "写一句自我介绍")
        if (say.length > 60) throw ApiError(400, "自我介绍最多 60 字")
        val c = s.seeks.firstOrNull { it.id == b.str("card_id")?.trim() && seekOpen(it, store.sec()) } ?: throw ApiError(404, "这张牌已经收起了")
        if (c.owner == me.id) throw ApiError(400, "不能应征自己的牌")
        synchronized(c) {
            if (c.apps.any { it.from == me.id }) throw ApiError(409, "你已经递过信了")
            c.apps.add(SeekApp(me.id, say, store.sec()))
        }
        store.bus.publish(c.owner, "notice", mapOf("title" to "你的寻缘牌收到一封应征", "body" to say))
        ctx.ok("msg" to "信已递出")
    }

    app.post("/api/seek/decide") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val c = s.seeks.firstOrNull { it.id == b.str("card_id")?.trim() && it.owner == me.id && seekOpen(it, store.sec()) }
            ?: throw ApiError(404, "这张牌已经收起了")
        val from = store.member(b.str("from"))
        val ap = c.apps.firstOrNull { it.from == from.id } ?: throw ApiError(404, "没有这封应征")
        val accept = b.bool("accept") == true
        ap.state = if (accept) "accepted" else "rejected"
        if (accept) store.openDmThread(me, from, "寻缘牌应征已通过，来聊聊吧")
        ctx.ok("msg" to if (accept) "已同意" else "已婉拒")
    }

    app.post("/api/seek/close") { ctx ->
        val me = ctx.account(store)
        val c = s.seeks.lastOrNull { it.owner == me.id && seekOpen(it, store.sec()) } ?: throw ApiError(404, "你现在没有挂着的牌")
        c.open = false
        ctx.ok("msg" to "已收起")
    }

    // ── treehole ──

    fun holeJson(p: HolePost, me: Account) = mapOf(
        "id" to p.id, "mood" to p.mood, "content" to p.content, "ts" to p.ts, "mine" to (p.author == me.id),
        "replies" to p.replies.map { r -> mapOf("content" to r.content, "mine" to (r.author == me.id), "official" to (r.author == null)) },
    )

    app.get("/api/treehole/list") { ctx ->
        val me = ctx.account(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 30
        val offset = ctx.queryParam("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val items = s.holes.filter { !it.deleted }.sortedByDescending { it.ts }.drop(offset).take(limit).map { holeJson(it, me) }
        ctx.ok("items" to items)
    }

    app.post("/api/treehole") { ctx ->
        val me = ctx.account(store)
        val text = ctx.jsonBody().str("text")?.trim().orEmpty()
        if (text.isEmpty()) throw ApiError(400, "说点什么吧")
        if (text.length > 500) throw ApiError(400, "最多 500 字")
        val p = HolePost(store.randomHex(6), me.id, "", text, store.sec())
        s.holes.add(p)
        ctx.ok("id" to p.id)
    }

    app.post("/api/treehole/reply") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val text = b.str("text")?.trim().orEmpty()
        if (text.isEmpty()) throw ApiError(400, "回复不能为空")
        if (text.length > 300) throw ApiError(400, "回复最多 300 字")
        val p = s.holes.firstOrNull { it.id == b.str("id")?.trim() && !it.deleted } ?: throw ApiError(404, "这条已经不在了")
        p.replies.add(HoleReply(me.id, text, store.sec()))
        ctx.ok()
    }

    app.post("/api/treehole/delete") { ctx ->
        val me = ctx.account(store)
        val p = s.holes.firstOrNull { it.id == ctx.jsonBody().str("id")?.trim() && !it.deleted } ?: throw ApiError(404, "这条已经不在了")
        if (p.author != me.id && !me.isOwner && !me.isModerator) throw ApiError(403, "只能删自己说的话")
        p.deleted = true
        ctx.ok()
    }
}

/** Profile completeness 0–100 from the fields a member has filled in. */
private fun completion(a: Account): Int {
    val parts = listOf(a.avatar, a.birth, a.gender, a.branch, a.role, a.city)
    return parts.count { !it.isNullOrBlank() } * 100 / parts.size
}
