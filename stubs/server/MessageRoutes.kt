/*
 * Backend stand-in for local runs and tests: direct messages, DM gate / ice-breakers / chat
 * tickets / task cards, stickers, the message centre (inbox) and group chats.
 * Request keys follow AppRepository; replies use the @SerializedName keys
 * of the app's data.model classes (DmThread, DmMessage, DmIceResponse, DmTicketInfo,
 * DmTaskCardResp, StickerListResponse, InboxResponse, GroupItem, GroupThreadResponse, ...).
 * A peer may be named by nick or anon. Times are epoch seconds.
 *
 * Every new DM goes to the receiver's SSE stream as event "dm" (from_nick, from_anon, text, id,
 * ts, type, url, flash_kind); read receipts, recalls and burnt flash images as "dm" with kind
 * read / recall / flash_gone. Likes, comments and replies reach a member through
 * Store.inboxNotify(...) below, which files them in the inbox and sends event like / comment /
 * reply (title, body, pid, cid, actor, actor_anon).
 *
 * Money is the member's own Account.coins (契币) and Account.dust (星尘), as in every area.
 */
package stubs.server

import io.javalin.Javalin
import io.javalin.http.Context
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalDate
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

private const val ICE_FREE_LIMIT = 3
private const val ICE_COST = 10
private const val DM_DAILY_NEW_PEERS = 10
private const val TICKET_PRICE = 5
private const val TICKET_DAILY_MAX = 5
private const val TASK_DAILY_LIMIT = 5
private const val FLASH_AGAIN_COINS = 5
private const val RECALL_WINDOW_SEC = 120L

class DmTaskCard(val cid: String, val tier: String, val text: String) {
    var state: String = "pending"
    var proofText: String? = null
    var proofImg: String? = null
}

class DmMsg(
    val id: String, val from: Long, val to: Long, val type: String, val text: String, val url: String?, val ts: Long,
    val replyTo: String?, val flashKind: String?,
) {
    var recalled = false
    var seen = false
    var ice = 0
    var iceId: String? = null
    var task: DmTaskCard? = null
    var giftId: String? = null
    var icon: String? = null
    var note: String? = null
    /** Accounts that opened this flash image (it burns for them). */
    val flashViewers: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

class IcePackRec(val id: String, val from: Long, val to: Long, val amt: Int, val ts: Long) {
    var status = "pending"
}

class StickerRec(val url: String, val name: String?, val ts: Long)

class GroupMsgRec(val id: String, val from: Long?, val type: String, val text: String, val url: String?, val ats: List<String>, val ts: Double) {
    var recalled = false
    val flashViewers: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

class GroupRec(val gid: String, val no: String, var name: String, var owner: Long, val kind: String) {
    val members = Collections.synchronizedSet(LinkedHashSet<Long>())
    val admins = Collections.synchronizedSet(LinkedHashSet<Long>())
    /** Account → muted until (epoch seconds). */
    val mutedUntil = ConcurrentHashMap<Long, Long>()
    var muteAll = false
    var notice = ""
    var avatar: String? = null
    var joinMode = "open"
    val messages = CopyOnWriteArrayList<GroupMsgRec>()
    /** Invitee → inviter. */
    val invites = ConcurrentHashMap<Long, Long>()
    val invitedAt = ConcurrentHashMap<Long, Long>()
    /** Applicant → message. */
    val joinReqs = ConcurrentHashMap<Long, String>()
    /** Account → number of messages seen. */
    val lastRead = ConcurrentHashMap<Long, Int>()
}

class InboxRec(
    val id: String, val stack: String, val actor: Long?, val pid: String?, val cid: String?, val text: String?, val ts: Double,
) {
    var unread = true
}

class MessageState(store: Store) {
    val dms = CopyOnWriteArrayList<DmMsg>()
    /** owner → (peer → delete time): the owner's thread with peer shows only later messages. */
    val threadCut = ConcurrentHashMap<Long, ConcurrentHashMap<Long, Long>>()
    /** account → (enabled, gift id). */
    val gates = ConcurrentHashMap<Long, Pair<Boolean, String?>>()
    /** "from>to" pairs where from sent to a gift that opens to's gate. */
    val gateGifts: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val coins = Balance(store, Account::coins, "message", "私信与群聊")
    val dust = Balance(store, Account::dust, "message", "私信与群聊")
    val tickets = ConcurrentHashMap<Long, Int>()
    /** account → (day, count) for ticket purchases, task draws. */
    val ticketsBought = ConcurrentHashMap<Long, Pair<LocalDate, Int>>()
    val taskDraws = ConcurrentHashMap<Long, Pair<LocalDate, Int>>()
    /** account → (day, peers opened today with a first message). */
    val newPeers = ConcurrentHashMap<Long, Pair<LocalDate, MutableSet<Long>>>()
    val ice = CopyOnWriteArrayList<IcePackRec>()
    val stickers = ConcurrentHashMap<Long, CopyOnWriteArrayList<StickerRec>>()
    var defaultStickers: List<StickerRec>? = null
    val groups = ConcurrentHashMap<String, GroupRec>()
    val inbox = ConcurrentHashMap<Long, CopyOnWriteArrayList<InboxRec>>()
}

private val messageStates: MutableMap<Store, MessageState> = Collections.synchronizedMap(WeakHashMap())

/** This area's state inside [Store]. */
val Store.msg: MessageState get() = messageStates.getOrPut(this) { MessageState(this) }

/** Gifts a DM gate can ask for (ids match the gift catalogue the app shows). */
private val GATE_GIFTS = listOf(
    mapOf("id" to "rose", "name" to "玫瑰", "price" to 1),
    mapOf("id" to "coffee", "name" to "咖啡", "price" to 5),
    mapOf("id" to "cake", "name" to "蛋糕", "price" to 20),
)

private val TASKS = mapOf(
    "mild" to listOf("发一张你今天看到的天空", "说出你最喜欢的一首歌", "用三个词形容今天的自己"),
    "spicy" to listOf("语音说一句晚安", "发一张你此刻的桌面", "讲一件最近让你脸红的事"),
    "fierce" to listOf("清晨六点起床并打卡", "一天不碰零食", "完成 50 个深蹲"),
    "bond" to listOf("写一段给对方的话", "约定一个只属于你们的暗号", "分享一张你们都会喜欢的图"),
)

private fun today(): LocalDate = LocalDate.now()
private fun nowSec(store: Store): Long = store.now() / 1000
private fun nowSecD(store: Store): Double = store.now() / 1000.0

/** A peer named by nick or anon. */
private fun Store.peer(name: String?): Account {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) throw ApiError(400, "缺少对方")
    return accountByNick(n)?.takeIf { !it.deactivated } ?: accountByAnon(n)?.takeIf { !it.deactivated }
        ?: throw ApiError(404, "没有这个用户")
}

private fun MessageState.coinsOf(a: Long) = coins[a] ?: 0
private fun MessageState.dustOf(a: Long) = dust[a] ?: 0

private fun MessageState.between(a: Long, b: Long) = dms.filter { (it.from == a && it.to == b) || (it.from == b && it.to == a) }

private fun MessageState.visibleTo(me: Long, peer: Long): List<DmMsg> {
    val cut = threadCut[me]?.get(peer) ?: Long.MIN_VALUE
    return between(me, peer).filter { it.ts > cut }
}

/** Mutual once both have written to each other. */
private fun MessageState.mutual(a: Long, b: Long): Boolean =
    dms.any { it.from == a && it.to == b } && dms.any { it.from == b && it.to == a }

/** Mutual friends (each follows the other) or both have written to each other. */
private fun Store.dmMutual(a: Long, b: Long): Boolean = isFriend(a, b) || msg.mutual(a, b)

private fun MessageState.sentToday(a: Long, b: Long, store: Store): Int {
    val start = today().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()
    return dms.count { it.from == a && it.to == b && it.ts >= start && it.type != "task" }
}

private fun MessageState.gateSatisfied(from: Long, to: Long): Boolean {
    val g = gates[to] ?: return true
    if (!g.first) return true
    return "$from>$to" in gateGifts || dms.any { it.from == to && it.to == from }
}

private fun MessageState.dayCount(map: ConcurrentHashMap<Long, Pair<LocalDate, Int>>, a: Long): Int =
    map[a]?.takeIf { it.first == today() }?.second ?: 0

private fun MessageState.newPeersToday(a: Long): MutableSet<Long> {
    val cur = newPeers[a]
    if (cur != null && cur.first == today()) return cur.second
    val fresh = Pair(today(), ConcurrentHashMap.newKeySet<Long>())
    newPeers[a] = fresh
    return fresh.second
}

private fun taskJson(t: DmTaskCard?) = t?.let {
    mapOf("cid" to it.cid, "tier" to it.tier, "kind" to "task", "text" to it.text, "state" to it.state, "proof_text" to it.proofText, "proof_img" to it.proofImg)
}

private fun Store.dmJson(m: DmMsg, me: Long): Map<String, Any?> {
    val mine = m.from == me
    val sender = accounts[m.from]
    val burnt = m.type == "flash" && !mine && me in m.flashViewers
    return mapOf(
        "id" to m.id, "from" to sender?.nick, "text" to if (m.recalled) "" else m.text,
        "created_at" to Instant.ofEpochSecond(m.ts).toString(), "mine" to mine,
        "type" to if (burnt) "flash_gone" else m.type,
        "url" to if (m.recalled || burnt) null else m.url,
        "ts" to m.ts, "seen" to m.seen, "avatar" to sender?.avatar, "recalled" to m.recalled,
        "recalled_by" to if (m.recalled) sender?.nick else null,
        "gift_id" to m.giftId, "icon" to m.icon, "note" to m.note, "tier" to m.task?.tier, "flash_kind" to m.flashKind, "ice" to m.ice.takeIf { it > 0 }, "ice_id" to m.iceId,
        "task" to taskJson(m.task),
    )
}

private fun Store.publishDm(m: DmMsg) {
    val from = accounts[m.from] ?: return
    bus.publish(
        m.to, "dm",
        mapOf(
            "from_nick" to from.nick, "from_anon" to from.anon, "text" to m.text, "id" to m.id, "ts" to m.ts.toDouble(),
            "type" to m.type, "url" to if (m.type == "flash") null else m.url, "flash_kind" to m.flashKind,
        ),
    )
}

private fun Store.iceJson(me: Account, peer: Account): Map<String, Any?> {
    val s = msg
    val mutual = dmMutual(me.id, peer.id)
    val used = s.sentToday(me.id, peer.id, this)
    val d = s.dustOf(me.id)
    fun pack(p: IcePackRec?) = p?.let {
        mapOf("id" to it.id, "amt" to it.amt, "ts" to it.ts, "left_sec" to maxOf(0L, it.ts + 86_400 - nowSec(this)), "status" to it.status)
    }
    return mapOf(
        "ok" to true, "mutual" to mutual, "unlimited" to mutual, "limit" to ICE_FREE_LIMIT, "used" to used,
        "need_ice" to (!mutual && used >= ICE_FREE_LIMIT), "cost" to ICE_COST, "dust" to d, "affordable" to (d >= ICE_COST),
        "sent" to pack(s.ice.lastOrNull { it.from == me.id && it.to == peer.id }),
        "recv" to pack(s.ice.lastOrNull { it.from == peer.id && it.to == me.id }),
        "recv_from" to peer.nick,
    )
}

private fun Store.ticketJson(me: Account): Map<String, Any?> {
    val s = msg
    val bought = s.dayCount(s.ticketsBought, me.id)
    val left = s.tickets[me.id] ?: 0
    val opened = s.newPeersToday(me.id).size
    return mapOf(
        "ok" to true, "price" to TICKET_PRICE, "left" to left, "bought_today" to bought, "daily_max" to TICKET_DAILY_MAX,
        "can_buy" to maxOf(0, TICKET_DAILY_MAX - bought), "affordable" to (s.coinsOf(me.id) >= TICKET_PRICE),
        "dm_daily_limit" to DM_DAILY_NEW_PEERS, "dm_daily_left" to maxOf(0, DM_DAILY_NEW_PEERS - opened),
        "need_ticket" to (opened >= DM_DAILY_NEW_PEERS && left <= 0),
    )
}

/** Files an inbox item for [to] and pushes event [kind] (like / comment / reply / notice) to its streams. */
fun Store.inboxNotify(to: Account, kind: String, actor: Account?, pid: String?, cid: String? = null, text: String? = null) {
    if (actor != null && actor.id == to.id) return
    val rec = InboxRec(randomHex(6), kind, actor?.id, pid, cid, text, now() / 1000.0)
    msg.inbox.getOrPut(to.id) { CopyOnWriteArrayList() }.add(rec)
    val label = when (kind) { "like" -> "赞了你的帖子"; "reply" -> "回复了你"; "comment" -> "评论了你的帖子"; else -> "" }
    bus.publish(
        to.id, kind,
        mapOf(
            "title" to if (actor != null) "${actor.nick} $label" else null, "body" to text, "pid" to pid, "cid" to cid,
            "actor" to actor?.nick, "actor_anon" to actor?.anon, "id" to rec.id, "ts" to rec.ts,
        ),
    )
}

/**
 * Records a gift [from] sent [to] (called by the gift area): it opens to's DM gate for from and
 * shows in their thread as a "gift" message.
 */
fun Store.recordDmGift(from: Account, to: Account, giftId: String? = null, name: String? = null, icon: String? = null, note: String? = null) {
    val m = DmMsg(randomHex(8), from.id, to.id, "gift", name ?: "礼物", null, now() / 1000, null, null)
    m.giftId = giftId
    m.icon = icon
    m.note = note
    synchronized(msg) {
        msg.gateGifts.add("${from.id}>${to.id}")
        msg.dms.add(m)
    }
    publishDm(m)
}

private fun Store.groupOf(gid: String?): GroupRec = msg.groups[gid?.trim().orEmpty()] ?: throw ApiError(404, "群不存在或已解散")

private fun GroupRec.roleOf(a: Long) = when (a) { owner -> "owner"; in admins -> "admin"; else -> "member" }
private fun GroupRec.isAdmin(a: Long) = a == owner || a in admins

private fun Store.memberOf(g: GroupRec, a: Account) {
    if (a.id !in g.members) throw ApiError(403, "你不在这个群里")
}

private fun Store.groupItem(g: GroupRec, me: Long?): Map<String, Any?> {
    val last = g.messages.lastOrNull { it.type != "system" }
    return mapOf(
        "gid" to g.gid, "name" to g.name, "owner" to accounts[g.owner]?.nick,
        "members" to g.members.mapNotNull { accounts[it]?.nick }, "n_members" to g.members.size, "notice" to g.notice,
        "last_text" to last?.let { if (it.recalled) "撤回了一条消息" else if (it.type == "text") it.text else "[${it.type}]" },
        "last_from" to last?.from?.let { accounts[it]?.nick }, "last_ts" to (last?.ts ?: g.messages.lastOrNull()?.ts),
        "unread" to if (me == null) 0 else maxOf(0, g.messages.size - (g.lastRead[me] ?: 0)),
        "no" to g.no, "avatar" to g.avatar, "kind" to g.kind, "member_limit" to 200,
    )
}

private fun Store.memberMeta(g: GroupRec): List<Map<String, Any?>> {
    val now = nowSec(this)
    return g.members.mapNotNull { id ->
        val a = accounts[id] ?: return@mapNotNull null
        val until = g.mutedUntil[id] ?: 0L
        mapOf(
            "nick" to a.nick, "role" to g.roleOf(id), "muted" to (until > now), "muted_until" to if (until > now) until else 0L,
            "avatar" to a.avatar, "uid" to a.uid, "online" to bus.connected(id),
        )
    }
}

private fun Store.groupMsgJson(m: GroupMsgRec, me: Long): Map<String, Any?> {
    val sender = m.from?.let { accounts[it] }
    val burnt = m.type == "flash" && m.from != me && me in m.flashViewers
    return mapOf(
        "id" to m.id, "from" to sender?.nick, "text" to if (m.recalled) "" else m.text, "ts" to m.ts, "mine" to (m.from == me),
        "type" to if (burnt) "flash_gone" else m.type, "url" to if (m.recalled || burnt) null else m.url,
        "avatar" to sender?.avatar, "ats" to m.ats, "recalled" to m.recalled, "viewed" to burnt,
    )
}

private fun Store.groupSystem(g: GroupRec, text: String) {
    g.messages.add(GroupMsgRec(randomHex(6), null, "system", text, null, emptyList(), nowSecD(this)))
}

private fun Store.joinGroup(g: GroupRec, a: Account) {
    if (g.members.add(a.id)) {
        g.lastRead[a.id] = g.messages.size
        groupSystem(g, "${a.nick} 加入了群聊")
    }
    g.invites.remove(a.id)
    g.joinReqs.remove(a.id)
}

private fun Store.leaveGroup(g: GroupRec, id: Long, text: String) {
    g.members.remove(id)
    g.admins.remove(id)
    g.mutedUntil.remove(id)
    if (g.members.isEmpty()) {
        msg.groups.remove(g.gid)
        return
    }
    if (g.owner == id) {
        g.owner = g.admins.firstOrNull() ?: g.members.first()
        g.admins.remove(g.owner)
    }
    groupSystem(g, text)
}

private fun Context.groupThreadJson(store: Store, g: GroupRec, me: Account) {
    val until = g.mutedUntil[me.id] ?: 0L
    val muted = until > nowSec(store)
    json(
        linkedMapOf(
            "ok" to true, "gid" to g.gid, "name" to g.name, "owner" to store.accounts[g.owner]?.nick,
            "members" to g.members.mapNotNull { store.accounts[it]?.nick },
            "messages" to g.messages.map { store.groupMsgJson(it, me.id) }, "no" to g.no, "avatar" to g.avatar,
            "admins" to g.admins.mapNotNull { store.accounts[it]?.nick }, "role" to g.roleOf(me.id), "notice" to g.notice,
            "mute_all" to g.muteAll, "my_muted_until" to if (muted) until else 0L,
            "can_speak" to (g.isAdmin(me.id) || (!g.muteAll && !muted)), "member_meta" to store.memberMeta(g),
        ),
    )
}

private fun Store.defaultStickerList(): List<StickerRec> = synchronized(msg) {
    msg.defaultStickers ?: run {
        val colors = listOf(Color(0xE0, 0x5B, 0x5B), Color(0xF2, 0xB1, 0x34), Color(0x4C, 0xAF, 0x7D), Color(0x5B, 0x8D, 0xE0), Color(0x9B, 0x59, 0xB6), Color(0xC5, 0xA0, 0x59))
        val names = listOf("开心", "好耶", "贴贴", "晚安", "委屈", "赞")
        colors.mapIndexed { i, c ->
            val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
            val g = img.createGraphics()
            g.color = c
            g.fillOval(4, 4, 88, 88)
            g.dispose()
            val out = ByteArrayOutputStream()
            ImageIO.write(img, "png", out)
            StickerRec(putFile("sticker", "png", "image/png", out.toByteArray(), null).url, names[i], now())
        }.also { msg.defaultStickers = it }
    }
}

private fun stickerJson(list: List<StickerRec>) = list.map { mapOf("url" to it.url, "ts" to it.ts, "name" to it.name) }

fun registerMessageRoutes(app: Javalin, store: Store) {
    val s = store.msg

    // ── DM threads ──

    app.get("/api/dm/list") { ctx ->
        val me = ctx.account(store)
        val peers = LinkedHashMap<Long, DmMsg>()
        s.dms.filter { it.from == me.id || it.to == me.id }.forEach { m ->
            val p = if (m.from == me.id) m.to else m.from
            val cut = s.threadCut[me.id]?.get(p) ?: Long.MIN_VALUE
            if (m.ts > cut) peers[p] = m
        }
        val threads = peers.entries.sortedByDescending { it.value.ts }.mapNotNull { (pid, last) ->
            val p = store.accounts[pid] ?: return@mapNotNull null
            val lastText = if (last.recalled) "撤回了一条消息" else if (last.type == "text") last.text else "[${last.type}]"
            mapOf(
                "with" to p.nick, "peer" to p.nick, "last" to lastText, "last_text" to lastText,
                "unread" to s.visibleTo(me.id, pid).count { it.from == pid && !it.seen },
                "updated_at" to Instant.ofEpochSecond(last.ts).toString(), "with_anon" to p.anon, "avatar" to p.avatar,
                "ts" to last.ts.toDouble(), "mutual" to store.dmMutual(me.id, pid),
                "ice_state" to s.ice.lastOrNull { (it.from == pid && it.to == me.id) || (it.from == me.id && it.to == pid) }?.status,
            )
        }
        ctx.ok("list" to threads)
    }

    app.get("/api/dm/thread") { ctx ->
        val me = ctx.account(store)
        val p = store.peer(ctx.queryParam("with"))
        val list = s.visibleTo(me.id, p.id)
        // Opening the thread reads it; the sender learns each message was seen.
        list.filter { it.from == p.id && !it.seen }.forEach { m ->
            m.seen = true
            store.bus.publish(p.id, "dm", mapOf("kind" to "read", "id" to m.id, "from_nick" to me.nick, "from_anon" to me.anon))
        }
        ctx.ok(
            "messages" to list.map { store.dmJson(it, me.id) }, "with" to p.nick, "with_anon" to p.anon,
            "ice_state" to s.ice.lastOrNull { it.from == p.id && it.to == me.id }?.status,
            "can_reply" to s.gateSatisfied(me.id, p.id), "intimacy" to s.between(me.id, p.id).size,
            "mutual" to store.dmMutual(me.id, p.id), "absolute_control" to false, "ice" to store.iceJson(me, p),
        )
    }

    fun send(ctx: Context) {
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.peer(b.str("to", "peer"))
        if (p.id == me.id) throw ApiError(400, "不能给自己发私信")
        val type = b.str("type")?.ifBlank { null } ?: "text"
        val text = b.str("text").orEmpty().trim()
        val url = b.str("url")?.ifBlank { null }
        if (type == "text" && text.isEmpty()) throw ApiError(400, "消息不能为空")
        if (type != "text" && url == null) throw ApiError(400, "缺少图片")
        val r = synchronized(s) {
            if (store.isBlocked(p.id, me.id)) throw ApiError(403, "对方已将你拉黑")
            if (!s.gateSatisfied(me.id, p.id)) throw ApiError(403, "对方开启了私信门槛，先送一份礼物吧")
            val talked = s.between(me.id, p.id).isNotEmpty()
            val today = s.newPeersToday(me.id)
            var usedTicket = false
            if (!talked && p.id !in today && today.size >= DM_DAILY_NEW_PEERS) {
                val left = s.tickets[me.id] ?: 0
                if (left <= 0) throw ApiError(429, "今日私聊新朋友已满，买张聊天门票可再聊 1 位")
                s.tickets[me.id] = left - 1
                usedTicket = true
            }
            val mutual = store.dmMutual(me.id, p.id)
            val needIce = !mutual && s.sentToday(me.id, p.id, store) >= ICE_FREE_LIMIT
            var pack: IcePackRec? = null
            if (needIce) {
                if (b.bool("ice") != true) throw ApiError(402, "今日免费消息已用完，附上破冰礼才能继续")
                val d = s.dustOf(me.id)
                if (d < ICE_COST) throw ApiError(402, "星尘不足")
                s.dust[me.id] = d - ICE_COST
                pack = IcePackRec(store.randomHex(6), me.id, p.id, ICE_COST, nowSec(store)).also { s.ice.add(it) }
            }
            if (!talked) today.add(p.id)
            val m = DmMsg(store.randomHex(8), me.id, p.id, type, text, url, nowSec(store), b.str("reply_to"), b.str("flash_kind"))
            if (pack != null) { m.ice = pack.amt; m.iceId = pack.id }
            s.dms.add(m)
            Triple(m, pack, usedTicket)
        }
        store.publishDm(r.first)
        ctx.ok("id" to r.first.id, "ice_used" to (r.second != null), "ice_cost" to r.second?.amt, "ice_need" to (r.second != null))
    }
    app.post("/api/dm/send") { ctx -> send(ctx) }

    app.post("/api/dm/delete") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.peer(b.str("peer"))
        val mid = b.str("message_id")
        val m = s.between(me.id, p.id).firstOrNull { it.id == mid } ?: throw ApiError(404, "消息不存在")
        if (m.from != me.id) throw ApiError(403, "只能撤回自己的消息")
        if (nowSec(store) - m.ts > RECALL_WINDOW_SEC) throw ApiError(403, "超过 2 分钟，无法撤回")
        m.recalled = true
        store.bus.publish(p.id, "dm", mapOf("kind" to "recall", "id" to m.id, "from_nick" to me.nick, "from_anon" to me.anon, "recalled_by" to me.nick))
        ctx.ok()
    }

    app.post("/api/dm/thread/delete") { ctx ->
        val me = ctx.account(store)
        val p = store.peer(ctx.jsonBody().str("peer"))
        s.threadCut.getOrPut(me.id) { ConcurrentHashMap() }[p.id] = s.between(me.id, p.id).maxOfOrNull { it.ts } ?: nowSec(store)
        ctx.ok()
    }

    app.post("/api/dm/flash/view") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.peer(b.str("peer"))
        val m = s.between(me.id, p.id).firstOrNull { it.id == b.str("mid") } ?: throw ApiError(404, "消息不存在")
        if (m.type != "flash" || m.recalled || m.url == null) throw ApiError(404, "闪图已不存在")
        if (m.from == me.id) return@post ctx.ok("url" to m.url, "burned" to false)
        val again = me.id in m.flashViewers
        if (again) {
            if (b.bool("again") != true) throw ApiError(410, "闪图已焚毁")
            val c = s.coinsOf(me.id)
            if (c < FLASH_AGAIN_COINS) throw ApiError(402, "契币不足")
            s.coins[me.id] = c - FLASH_AGAIN_COINS
        } else {
            m.flashViewers.add(me.id)
            store.bus.publish(me.id, "dm", mapOf("kind" to "flash_gone", "id" to m.id, "from_nick" to p.nick, "from_anon" to p.anon))
        }
        ctx.ok(
            "burned" to true, "rewatch" to again, "url" to m.url, "quota_left" to 0, "watch_again_coins" to FLASH_AGAIN_COINS,
            "balance" to s.coinsOf(me.id),
        )
    }

    // ── DM gate ──

    app.get("/api/dm-gate") { ctx ->
        val me = ctx.account(store)
        val p = store.peer(ctx.queryParam("nick"))
        val g = s.gates[p.id]
        ctx.ok(
            "gate" to mapOf(
                "enabled" to (g?.first == true), "gift_id" to g?.second,
                "gift_name" to GATE_GIFTS.firstOrNull { it["id"] == g?.second }?.get("name"),
                "satisfied" to s.gateSatisfied(me.id, p.id),
            ),
        )
    }

    app.get("/api/me/dm-gate") { ctx ->
        val me = ctx.account(store)
        val g = s.gates[me.id]
        ctx.ok(
            "dm_gate" to mapOf(
                "enabled" to (g?.first == true), "gift_id" to g?.second,
                "gift_name" to GATE_GIFTS.firstOrNull { it["id"] == g?.second }?.get("name"), "satisfied" to true,
            ),
            "gifts" to GATE_GIFTS,
        )
    }

    app.post("/api/me/dm-gate") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val on = b.bool("enabled") == true
        val gift = b.str("gift_id")?.ifBlank { null }
        if (on && GATE_GIFTS.none { it["id"] == gift }) throw ApiError(400, "请选择一份礼物")
        s.gates[me.id] = on to gift.takeIf { on }
        ctx.ok()
    }

    // ── ice-breakers ──

    app.get("/api/dm/ice") { ctx ->
        val me = ctx.account(store)
        ctx.json(store.iceJson(me, store.peer(ctx.queryParam("to"))))
    }

    app.post("/api/dm/ice/accept") { ctx ->
        val me = ctx.account(store)
        val p = store.peer(ctx.jsonBody().str("peer"))
        val got = synchronized(s) {
            val pack = s.ice.lastOrNull { it.from == p.id && it.to == me.id && it.status == "pending" } ?: throw ApiError(404, "没有待收的破冰礼")
            pack.status = "accepted"
            s.dust[me.id] = s.dustOf(me.id) + pack.amt
            pack.amt
        }
        ctx.ok("dust" to got)
    }

    app.post("/api/dm/ice/decline") { ctx ->
        val me = ctx.account(store)
        val p = store.peer(ctx.jsonBody().str("peer"))
        val back = synchronized(s) {
            val pack = s.ice.lastOrNull { it.from == p.id && it.to == me.id && it.status == "pending" } ?: throw ApiError(404, "没有待收的破冰礼")
            pack.status = "declined"
            s.dust[p.id] = s.dustOf(p.id) + pack.amt
            pack.amt
        }
        ctx.ok("refunded" to back)
    }

    // ── chat tickets ──

    app.get("/api/dm/ticket") { ctx -> ctx.json(store.ticketJson(ctx.account(store))) }

    app.post("/api/dm/ticket/buy") { ctx ->
        val me = ctx.account(store)
        val n = (ctx.jsonBody().long("count") ?: 1L).toInt().coerceAtLeast(1)
        val r = synchronized(s) {
            val bought = s.dayCount(s.ticketsBought, me.id)
            if (bought + n > TICKET_DAILY_MAX) throw ApiError(429, "今日门票已买满")
            val cost = n * TICKET_PRICE
            val c = s.coinsOf(me.id)
            if (c < cost) throw ApiError(402, "契币不足")
            s.coins[me.id] = c - cost
            s.ticketsBought[me.id] = today() to bought + n
            s.tickets[me.id] = (s.tickets[me.id] ?: 0) + n
            cost
        }
        ctx.ok("bought" to n, "left" to s.tickets[me.id], "spent" to r, "price" to TICKET_PRICE)
    }

    // ── task cards ──

    app.get("/api/dm/task/left") { ctx ->
        val me = ctx.account(store)
        ctx.ok("left" to maxOf(0, TASK_DAILY_LIMIT - s.dayCount(s.taskDraws, me.id)), "limit" to TASK_DAILY_LIMIT)
    }

    app.post("/api/dm/task/draw") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.peer(b.str("peer"))
        val tier = b.str("tier")?.takeIf { it in TASKS } ?: throw ApiError(400, "没有这个档位")
        val m = synchronized(s) {
            if (!s.gateSatisfied(me.id, p.id)) throw ApiError(403, "对方开启了私信门槛，先送一份礼物吧")
            val n = s.dayCount(s.taskDraws, me.id)
            if (n >= TASK_DAILY_LIMIT) throw ApiError(429, "今日任务卡已抽完")
            s.taskDraws[me.id] = today() to n + 1
            val card = DmTaskCard(store.randomHex(4), tier, TASKS.getValue(tier).random())
            DmMsg(store.randomHex(8), me.id, p.id, "task", card.text, null, nowSec(store), null, null).also {
                it.task = card
                s.dms.add(it)
            }
        }
        store.publishDm(m)
        ctx.ok("task" to taskJson(m.task), "mid" to m.id, "daily_left" to maxOf(0, TASK_DAILY_LIMIT - s.dayCount(s.taskDraws, me.id)))
    }

    app.post("/api/dm/task/act") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.peer(b.str("peer"))
        val m = s.between(me.id, p.id).firstOrNull { it.id == b.str("mid") && it.task != null } ?: throw ApiError(404, "任务卡不存在")
        val t = m.task!!
        if (m.to != me.id) throw ApiError(403, "只有收到卡的人可以操作")
        val action = b.str("action")
        synchronized(s) {
            when {
                action == "accept" && t.state == "pending" -> t.state = "accepted"
                action == "reject" && t.state == "pending" -> t.state = "rejected"
                action == "done" && t.state == "accepted" -> {
                    t.state = "done"
                    t.proofText = b.str("proof_text")?.ifBlank { null }
                    t.proofImg = b.str("proof_img")?.ifBlank { null }
                }
                else -> throw ApiError(409, "这张卡现在不能这样操作")
            }
        }
        val tip = when (action) { "accept" -> "已接下"; "reject" -> "已拒绝"; else -> "已打卡" }
        ctx.ok("detail" to tip, "task" to taskJson(t), "mid" to m.id)
    }

    // ── stickers ──

    app.get("/api/stickers/default") { ctx -> ctx.ok("stickers" to stickerJson(store.defaultStickerList())) }

    app.get("/api/me/stickers") { ctx ->
        val me = ctx.account(store)
        ctx.ok("stickers" to stickerJson(s.stickers[me.id].orEmpty().reversed()))
    }

    app.post("/api/me/stickers/add") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val rec = b.str("url")?.ifBlank { null }?.let { StickerRec(it, null, store.now()) }
            ?: b.str("prompt")?.let { name -> store.defaultStickerList().firstOrNull { it.name == name } }
            ?: throw ApiError(400, "缺少表情")
        val mine = s.stickers.getOrPut(me.id) { CopyOnWriteArrayList() }
        if (mine.any { it.url == rec.url }) throw ApiError(409, "已经收藏过了")
        mine.add(StickerRec(rec.url, rec.name, store.now()))
        ctx.ok()
    }

    app.post("/api/me/stickers/del") { ctx ->
        val me = ctx.account(store)
        val key = ctx.jsonBody().str("key")
        if (s.stickers[me.id]?.removeIf { it.url == key } != true) throw ApiError(404, "没有这个表情")
        ctx.ok()
    }

    // ── inbox ──

    fun stackItems(me: Account, key: String): List<Map<String, Any?>> {
        if (key == "dm") {
            val unread = s.dms.filter { it.to == me.id && !it.seen }
            return unread.groupBy { it.from }.mapNotNull { (pid, list) ->
                val p = store.accounts[pid] ?: return@mapNotNull null
                val last = list.last()
                mapOf(
                    "id" to last.id, "target" to "dm", "anon" to p.nick, "avatar" to p.avatar, "peer" to p.nick,
                    "text" to if (last.type == "text") last.text else "[${last.type}]", "n" to list.size, "ts" to last.ts.toDouble(), "unread" to true,
                )
            }.sortedByDescending { it["ts"] as Double }
        }
        if (key == "notice") {
            // Announcements are the site's notices; they are read once seen in the list.
            val notes = store.announcements.map { an ->
                mapOf("id" to an.id, "pid" to an.postId, "target" to "notice", "anon" to (an.tag ?: "站方"), "text" to an.title, "snippet" to an.summary, "ts" to an.ts / 1000.0, "unread" to false)
            }
            return (notes + s.inbox[me.id].orEmpty().filter { it.stack == key }.map { r ->
                mapOf("id" to r.id, "pid" to r.pid, "target" to "notice", "text" to r.text, "snippet" to r.text, "ts" to r.ts, "unread" to r.unread)
            }).sortedByDescending { it["ts"] as Double }
        }
        return s.inbox[me.id].orEmpty().filter { it.stack == key }.sortedByDescending { it.ts }.map { r ->
            val a = r.actor?.let { store.accounts[it] }
            mapOf(
                "id" to r.id, "pid" to r.pid, "target" to if (r.pid != null) "post" else null, "anon" to a?.nick, "avatar" to a?.avatar,
                "text" to r.text, "snippet" to r.text, "ts" to r.ts, "unread" to r.unread,
            )
        }
    }

    val stacks = listOf(
        Triple("dm", "私信", "✉️"), Triple("like", "赞", "❤️"), Triple("comment", "评论", "💬"),
        Triple("reply", "回复", "↩️"), Triple("notice", "通知", "📢"),
    )

    fun unreadTotal(me: Account): Int =
        s.inbox[me.id].orEmpty().count { it.unread } + s.dms.count { it.to == me.id && !it.seen }

    app.get("/api/inbox") { ctx ->
        val me = ctx.account(store)
        val preview = (ctx.queryParam("preview")?.toIntOrNull() ?: 3).coerceIn(0, 20)
        val list = stacks.map { (key, title, icon) ->
            val items = stackItems(me, key)
            mapOf(
                "key" to key, "title" to title, "icon" to icon, "n" to items.size,
                "unread" to items.count { it["unread"] == true }, "latest_ts" to items.firstOrNull()?.get("ts"), "items" to items.take(preview),
            )
        }
        ctx.ok("me" to me.nick, "anon" to me.anon, "stacks" to list)
    }

    app.get("/api/inbox/detail") { ctx ->
        val me = ctx.account(store)
        val key = ctx.queryParam("stack").orEmpty()
        val limit = (ctx.queryParam("limit")?.toIntOrNull() ?: 50).coerceIn(1, 200)
        val before = ctx.queryParam("before")?.toDoubleOrNull() ?: 0.0
        val items = stackItems(me, key).filter { before <= 0.0 || (it["ts"] as Double) < before }.take(limit)
        ctx.ok("items" to items)
    }

    app.post("/api/inbox/read") { ctx ->
        val me = ctx.account(store)
        val key = ctx.jsonBody().str("stack")
        s.inbox[me.id].orEmpty().filter { key == null || it.stack == key }.forEach { it.unread = false }
        ctx.ok("unread" to unreadTotal(me))
    }

    // ── groups ──

    app.post("/api/me/group/create") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val name = b.str("name")?.trim().orEmpty()
        if (name.isEmpty()) throw ApiError(400, "请填写群名")
        val kind = if (b.str("kind") == "voice") "voice" else "chat"
        val g = synchronized(s) {
            var no: String
            do no = (100000 + (Math.random() * 900000).toInt()).toString() while (s.groups.values.any { it.no == no })
            GroupRec(store.randomHex(6), no, name, me.id, kind).also { g ->
                g.members.add(me.id)
                g.lastRead[me.id] = 0
                s.groups[g.gid] = g
                store.groupSystem(g, "${me.nick} 创建了群聊")
                (b["members"] as? List<*>).orEmpty().mapNotNull { it?.toString() }.forEach { n ->
                    val a = runCatching { store.peer(n) }.getOrNull() ?: return@forEach
                    if (a.id != me.id) { g.invites[a.id] = me.id; g.invitedAt[a.id] = nowSec(store) }
                }
            }
        }
        ctx.ok("gid" to g.gid, "group" to store.groupItem(g, me.id))
    }

    app.get("/api/me/groups") { ctx ->
        val me = ctx.account(store)
        val list = s.groups.values.filter { me.id in it.members }
            .sortedByDescending { it.messages.lastOrNull()?.ts ?: 0.0 }.map { store.groupItem(it, me.id) }
        ctx.ok("groups" to list)
    }

    app.get("/api/me/group/thread") { ctx ->
        val me = ctx.account(store)
        val g = store.groupOf(ctx.queryParam("gid"))
        store.memberOf(g, me)
        g.lastRead[me.id] = g.messages.size
        ctx.groupThreadJson(store, g, me)
    }

    app.post("/api/me/group/send") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        store.memberOf(g, me)
        val text = b.str("text").orEmpty().trim()
        if (text.isEmpty()) throw ApiError(400, "消息不能为空")
        if (!g.isAdmin(me.id)) {
            if (g.muteAll) throw ApiError(403, "全员禁言中")
            if ((g.mutedUntil[me.id] ?: 0L) > nowSec(store)) throw ApiError(403, "你已被禁言")
        }
        val names = g.members.mapNotNull { store.accounts[it]?.nick }.toSet()
        val ats = (b["at"] as? List<*>).orEmpty().mapNotNull { it?.toString() }.filter { it in names }
        val m = GroupMsgRec(store.randomHex(8), me.id, "text", text, null, ats, nowSecD(store))
        g.messages.add(m)
        g.lastRead[me.id] = g.messages.size
        ctx.ok("id" to m.id)
    }

    fun recall(ctx: Context, flash: Boolean) {
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        store.memberOf(g, me)
        val m = g.messages.firstOrNull { it.id == b.str("mid") } ?: throw ApiError(404, "消息不存在")
        if (flash && m.type != "flash") throw ApiError(400, "这不是闪图")
        val own = m.from == me.id
        if (!own && !g.isAdmin(me.id)) throw ApiError(403, "只能撤回自己的消息")
        if (own && !g.isAdmin(me.id) && nowSecD(store) - m.ts > RECALL_WINDOW_SEC) throw ApiError(403, "超过 2 分钟，无法撤回")
        m.recalled = true
        ctx.ok()
    }
    app.post("/api/me/group/recall") { ctx -> recall(ctx, false) }
    app.post("/api/me/group/flash/recall") { ctx -> recall(ctx, true) }

    app.post("/api/me/group/flash/view") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        store.memberOf(g, me)
        val m = g.messages.firstOrNull { it.id == b.str("mid") } ?: throw ApiError(404, "消息不存在")
        if (m.type != "flash" || m.recalled || m.url == null) throw ApiError(404, "闪图已不存在")
        if (m.from == me.id) return@post ctx.ok("url" to m.url, "burned" to false)
        val again = me.id in m.flashViewers
        if (again) {
            if (b.bool("again") != true) throw ApiError(410, "闪图已焚毁")
            val c = s.coinsOf(me.id)
            if (c < FLASH_AGAIN_COINS) throw ApiError(402, "契币不足")
            s.coins[me.id] = c - FLASH_AGAIN_COINS
        } else m.flashViewers.add(me.id)
        ctx.ok("burned" to true, "rewatch" to again, "url" to m.url, "watch_again_coins" to FLASH_AGAIN_COINS, "balance" to s.coinsOf(me.id))
    }

    app.get("/api/me/group/search") { ctx ->
        ctx.account(store)
        val no = ctx.queryParam("no")?.trim().orEmpty()
        val g = s.groups.values.firstOrNull { it.no == no || it.gid == no } ?: throw ApiError(404, "没有这个群")
        ctx.ok("group" to store.groupItem(g, null))
    }

    app.post("/api/me/group/join") { ctx ->
        val me = ctx.account(store)
        val no = ctx.jsonBody().str("no")?.trim().orEmpty()
        val g = s.groups.values.firstOrNull { it.no == no || it.gid == no } ?: throw ApiError(404, "没有这个群")
        if (me.id in g.members) throw ApiError(409, "你已经在群里了")
        if (g.members.size >= 200) throw ApiError(409, "群已满")
        if (g.joinMode == "approve" && !g.invites.containsKey(me.id)) {
            g.joinReqs[me.id] = ""
            throw ApiError(409, "已提交入群申请，等管理员同意")
        }
        synchronized(s) { store.joinGroup(g, me) }
        ctx.ok("gid" to g.gid, "group" to store.groupItem(g, me.id))
    }

    app.post("/api/me/group/invite") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        store.memberOf(g, me)
        val nicks = (b["nicks"] as? List<*>).orEmpty().mapNotNull { it?.toString() }
        if (nicks.isEmpty()) throw ApiError(400, "请选择要邀请的人")
        var n = 0
        nicks.forEach { nick ->
            val a = store.peer(nick)
            if (a.id !in g.members) { g.invites[a.id] = me.id; g.invitedAt[a.id] = nowSec(store); n++ }
        }
        ctx.ok("invited" to n)
    }

    app.get("/api/me/group/invites") { ctx ->
        val me = ctx.account(store)
        val items = s.groups.values.filter { it.invites.containsKey(me.id) }.map { g ->
            mapOf(
                "gid" to g.gid, "name" to g.name, "by" to store.accounts[g.invites[me.id]]?.nick, "msg" to null,
                "ts" to g.invitedAt[me.id], "no" to g.no, "avatar" to g.avatar,
            )
        }
        ctx.ok("items" to items)
    }

    app.post("/api/me/group/invite/handle") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (!g.invites.containsKey(me.id)) throw ApiError(404, "邀请已失效")
        synchronized(s) {
            if (b.bool("accept") == true) store.joinGroup(g, me) else g.invites.remove(me.id)
        }
        ctx.ok()
    }

    app.get("/api/me/group/joinreqs") { ctx ->
        val me = ctx.account(store)
        val g = store.groupOf(ctx.queryParam("gid"))
        if (!g.isAdmin(me.id)) throw ApiError(403, "只有管理员能查看")
        val items = g.joinReqs.mapNotNull { (id, m) ->
            val a = store.accounts[id] ?: return@mapNotNull null
            mapOf("nick" to a.nick, "msg" to m.ifBlank { null }, "avatar" to a.avatar, "uid" to a.uid)
        }
        ctx.ok("gid" to g.gid, "join_mode" to g.joinMode, "items" to items)
    }

    app.post("/api/me/group/joinreq/handle") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (!g.isAdmin(me.id)) throw ApiError(403, "只有管理员能处理")
        val a = store.peer(b.str("nick"))
        if (g.joinReqs.remove(a.id) == null) throw ApiError(404, "申请已处理")
        if (b.bool("accept") == true) synchronized(s) { store.joinGroup(g, a) }
        ctx.ok()
    }

    app.post("/api/me/group/setting") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (!g.isAdmin(me.id)) throw ApiError(403, "只有管理员能设置")
        b.str("join_mode")?.let { if (it != "open" && it != "approve") throw ApiError(400, "不支持的入群方式"); g.joinMode = it }
        ctx.ok()
    }

    app.post("/api/me/group/quit") { ctx ->
        val me = ctx.account(store)
        val g = store.groupOf(ctx.jsonBody().str("gid"))
        store.memberOf(g, me)
        synchronized(s) { store.leaveGroup(g, me.id, "${me.nick} 退出了群聊") }
        ctx.ok()
    }

    fun adminTarget(ctx: Context, ownerOnly: Boolean): Triple<Account, GroupRec, Account> {
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (if (ownerOnly) g.owner != me.id else !g.isAdmin(me.id)) throw ApiError(403, if (ownerOnly) "只有群主能操作" else "只有管理员能操作")
        val t = store.peer(b.str("nick"))
        if (t.id !in g.members) throw ApiError(404, "对方不在群里")
        if (t.id == me.id) throw ApiError(400, "不能对自己操作")
        if (!ownerOnly && g.isAdmin(t.id) && g.owner != me.id) throw ApiError(403, "不能对管理员操作")
        return Triple(me, g, t)
    }

    app.post("/api/me/group/admin") { ctx ->
        val (_, g, t) = adminTarget(ctx, ownerOnly = true)
        if (ctx.jsonBody().bool("admin") == true) g.admins.add(t.id) else g.admins.remove(t.id)
        ctx.ok("admins" to g.admins.mapNotNull { store.accounts[it]?.nick })
    }

    app.post("/api/me/group/kick") { ctx ->
        val (me, g, t) = adminTarget(ctx, ownerOnly = false)
        synchronized(s) { store.leaveGroup(g, t.id, "${t.nick} 被 ${me.nick} 移出了群聊") }
        ctx.ok()
    }

    app.post("/api/me/group/mute") { ctx ->
        val (_, g, t) = adminTarget(ctx, ownerOnly = false)
        val min = ctx.jsonBody().long("minutes") ?: 0L
        if (min <= 0) g.mutedUntil.remove(t.id) else g.mutedUntil[t.id] = nowSec(store) + min * 60
        ctx.ok("muted" to g.mutedUntil.mapNotNull { (id, u) -> store.accounts[id]?.nick?.let { it to u.toDouble() } }.toMap())
    }

    app.post("/api/me/group/muteall") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (!g.isAdmin(me.id)) throw ApiError(403, "只有管理员能操作")
        g.muteAll = b.bool("on") == true
        store.groupSystem(g, if (g.muteAll) "${me.nick} 开启了全员禁言" else "${me.nick} 解除了全员禁言")
        ctx.ok("mute_all" to g.muteAll)
    }

    app.post("/api/me/group/transfer") { ctx ->
        val (me, g, t) = adminTarget(ctx, ownerOnly = true)
        synchronized(s) {
            g.owner = t.id
            g.admins.remove(t.id)
            g.admins.add(me.id)
            store.groupSystem(g, "${me.nick} 把群转让给了 ${t.nick}")
        }
        ctx.ok("owner" to t.nick, "admins" to g.admins.mapNotNull { store.accounts[it]?.nick })
    }

    app.post("/api/me/group/update") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.groupOf(b.str("gid"))
        if (!g.isAdmin(me.id)) throw ApiError(403, "只有管理员能修改")
        b.str("name")?.trim()?.let { if (it.isEmpty()) throw ApiError(400, "群名不能为空"); g.name = it }
        b.str("description")?.let { g.notice = it }
        b.str("avatar")?.ifBlank { null }?.let { g.avatar = it }
        ctx.ok("group" to store.groupItem(g, me.id))
    }

    app.post("/api/me/group/dissolve") { ctx ->
        val me = ctx.account(store)
        val g = store.groupOf(ctx.jsonBody().str("gid"))
        if (g.owner != me.id) throw ApiError(403, "只有群主能解散")
        s.groups.remove(g.gid)
        ctx.ok()
    }
}
