/*
 * Backend stand-in for local runs and tests: calls.
 * - ws/call?token= — 1:1 call signalling (ui/call/CallManager.kt). A frame {"to": nick or anon,
 *   "type": call|offer|answer|ice|accept|reject|hangup, ...} goes to every open call socket of that
 *   member, with "to" dropped and "from" set to the sender's nick.
 * - ws/room?token=&gid= — a group's voice/video room (ui/call/GroupRoomManager.kt), a full mesh:
 *   the newcomer gets {"type":"roster","nicks":[...]} (and the mute state of the others), the others
 *   get {"type":"hello","nick"}; {"type":"mute","muted"} is passed on as {"type":"mute","nick","muted"};
 *   offer / answer / ice {"to": nick} are relayed with "from"; a closed socket sends {"type":"bye"}.
 * - api/me/group/room (GET ?gid=), …/join {gid, video}, …/leave {gid}, …/mute {gid, muted}: who is
 *   in the room, in the form data/model/GroupRoomResponse.kt reads. A room holds at most 8.
 * Only members of the group (MessageRoutes' groups) may enter its room.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.javalin.Javalin
import io.javalin.websocket.WsContext
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

private const val ROOM_MAX = 8

class RoomMemberRec(val account: Long, var muted: Boolean, var video: Boolean, val joined: Double)

class RoomRec(val gid: String) {
    /** Who is in the room (REST join or an open room socket), in joining order. */
    val members: MutableMap<Long, RoomMemberRec> = Collections.synchronizedMap(LinkedHashMap())
    /** The open room socket of each member. */
    val sockets = ConcurrentHashMap<Long, WsContext>()
}

class CallState {
    /** account → its open ws/call sockets. */
    val callSockets = ConcurrentHashMap<Long, CopyOnWriteArraySet<WsContext>>()
    val rooms = ConcurrentHashMap<String, RoomRec>()
    /** socket session id → its account (call and room sockets) and room gid (room sockets). */
    val sessionAccount = ConcurrentHashMap<String, Long>()
    val sessionRoom = ConcurrentHashMap<String, String>()
}

private val callStates: MutableMap<Store, CallState> = Collections.synchronizedMap(WeakHashMap())

/** This area's state inside [Store]. */
val Store.calls: CallState get() = callStates.getOrPut(this) { CallState() }

private val CALL_TYPES = setOf("call", "offer", "answer", "ice", "accept", "reject", "hangup")
private val ROOM_RELAY_TYPES = setOf("offer", "answer", "ice")

/** Sends one text frame; a socket that is gone is skipped. */
private fun WsContext.sendText(text: String) {
    synchronized(this) {
        runCatching { if (session.isOpen) send(text) }
    }
}

private fun parseFrame(text: String): JsonObject? =
    runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject

private fun JsonObject.text(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

private fun Store.roomOf(gid: String): RoomRec = calls.rooms.computeIfAbsent(gid) { RoomRec(it) }

/** The group behind a room, if [a] belongs to it. */
private fun Store.roomGroup(gid: String?, a: Account): GroupRec {
    val g = msg.groups[gid?.trim().orEmpty()] ?: throw ApiError(404, "群不存在或已解散")
    if (a.id !in g.members) throw ApiError(403, "你不在这个群里")
    return g
}

private fun Store.roomJson(g: GroupRec, room: RoomRec?, me: Account): Map<String, Any?> {
    val members = room?.members?.let { synchronized(it) { it.values.toList() } }.orEmpty()
    return linkedMapOf(
        "ok" to true,
        "gid" to g.gid,
        "me" to me.nick,
        "in" to members.any { it.account == me.id },
        "members" to members.map { m ->
            mapOf("nick" to accounts[m.account]?.nick, "muted" to m.muted, "video" to m.video, "joined" to m.joined)
        },
        "n" to members.size,
        "max" to ROOM_MAX,
        "group_members" to g.members.mapNotNull { accounts[it]?.nick },
        "name" to g.name,
    )
}

/** Adds [a] to [room] unless it is full; false when there is no seat. */
private fun Store.enterRoom(room: RoomRec, a: Account, video: Boolean?): Boolean = synchronized(room.members) {
    val cur = room.members[a.id]
    if (cur != null) {
        if (video != null) cur.video = video
        return true
    }
    if (room.members.size >= ROOM_MAX) return false
    room.members[a.id] = RoomMemberRec(a.id, false, video ?: false, now() / 1000.0)
    true
}

private fun Store.broadcastRoom(room: RoomRec, except: Long?, frame: Map<String, Any?>) {
    val text = gson.toJson(frame)
    room.sockets.forEach { (id, ws) -> if (id != except) ws.sendText(text) }
}

fun registerCallRoutes(app: Javalin, store: Store) {

    // ── 1:1 call signalling ──

    app.ws("/ws/call") { ws ->
        ws.onConnect { ctx ->
            val a = store.accountFor(ctx.queryParam("token"))
            if (a == null) { ctx.closeSession(4001, "unauthorized"); return@onConnect }
            store.calls.sessionAccount[ctx.sessionId()] = a.id
            ctx.enableAutomaticPings()
            store.calls.callSockets.computeIfAbsent(a.id) { CopyOnWriteArraySet() }.add(ctx)
        }
        ws.onMessage { ctx ->
            val me = store.accounts[store.calls.sessionAccount[ctx.sessionId()] ?: return@onMessage] ?: return@onMessage
            val o = parseFrame(ctx.message()) ?: return@onMessage
            val type = o.text("type") ?: return@onMessage
            if (type !in CALL_TYPES) return@onMessage
            val name = o.text("to") ?: return@onMessage
            val to = store.accountByNick(name) ?: store.accountByAnon(name) ?: return@onMessage
            if (to.id == me.id) return@onMessage
            o.remove("to")
            o.addProperty("from", me.nick)
            val text = o.toString()
            store.calls.callSockets[to.id]?.forEach { it.sendText(text) }
        }
        ws.onClose { ctx ->
            val id = store.calls.sessionAccount.remove(ctx.sessionId()) ?: return@onClose
            store.calls.callSockets[id]?.remove(ctx)
        }
    }

    // ── group room socket ──

    app.ws("/ws/room") { ws ->
        ws.onConnect { ctx ->
            val a = store.accountFor(ctx.queryParam("token"))
            if (a == null) { ctx.closeSession(4001, "unauthorized"); return@onConnect }
            val g = runCatching { store.roomGroup(ctx.queryParam("gid"), a) }.getOrNull()
            if (g == null) { ctx.closeSession(4003, "not a member"); return@onConnect }
            val room = store.roomOf(g.gid)
            if (!store.enterRoom(room, a, null)) { ctx.closeSession(4009, "room full"); return@onConnect }
            store.calls.sessionAccount[ctx.sessionId()] = a.id
            store.calls.sessionRoom[ctx.sessionId()] = g.gid
            ctx.enableAutomaticPings()
            // A second socket of the same member replaces the first.
            room.sockets.put(a.id, ctx)?.let { old -> runCatching { old.closeSession(1000, "replaced") } }
            val others = synchronized(room.members) { room.members.values.filter { it.account != a.id } }
            val nicks = others.filter { room.sockets.containsKey(it.account) }.mapNotNull { store.accounts[it.account]?.nick }
            ctx.sendText(gson.toJson(mapOf("type" to "roster", "nicks" to nicks)))
            others.filter { it.muted }.forEach { m ->
                ctx.sendText(gson.toJson(mapOf("type" to "mute", "nick" to store.accounts[m.account]?.nick, "muted" to true)))
            }
            store.broadcastRoom(room, a.id, mapOf("type" to "hello", "nick" to a.nick))
        }
        ws.onMessage { ctx ->
            val me = store.accounts[store.calls.sessionAccount[ctx.sessionId()] ?: return@onMessage] ?: return@onMessage
            val room = store.calls.rooms[store.calls.sessionRoom[ctx.sessionId()] ?: return@onMessage] ?: return@onMessage
            val o = parseFrame(ctx.message()) ?: return@onMessage
            when (o.text("type")) {
                "mute" -> {
                    val muted = runCatching { o.get("muted").asBoolean }.getOrDefault(false)
                    room.members[me.id]?.muted = muted
                    store.broadcastRoom(room, null, mapOf("type" to "mute", "nick" to me.nick, "muted" to muted))
                }
                in ROOM_RELAY_TYPES -> {
                    val to = store.accountByNick(o.text("to") ?: return@onMessage) ?: return@onMessage
                    val target = room.sockets[to.id] ?: return@onMessage
                    o.remove("to")
                    o.addProperty("from", me.nick)
                    target.sendText(o.toString())
                }
            }
        }
        ws.onClose { ctx ->
            val id = store.calls.sessionAccount.remove(ctx.sessionId()) ?: return@onClose
            val room = store.calls.rooms[store.calls.sessionRoom.remove(ctx.sessionId()) ?: return@onClose] ?: return@onClose
            // Only the member's current socket counts; a replaced one leaves no trace.
            if (!room.sockets.remove(id, ctx)) return@onClose
            room.members.remove(id)
            store.broadcastRoom(room, id, mapOf("type" to "bye", "nick" to store.accounts[id]?.nick))
        }
    }

    // ── group room REST ──

    app.get("/api/me/group/room") { ctx ->
        val me = ctx.account(store)
        val g = store.roomGroup(ctx.queryParam("gid"), me)
        ctx.json(store.roomJson(g, store.calls.rooms[g.gid], me))
    }

    app.post("/api/me/group/room/join") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.roomGroup(b.str("gid"), me)
        if (!store.enterRoom(store.roomOf(g.gid), me, b.bool("video") ?: false)) {
            throw ApiError(409, "语音房已满（最多 $ROOM_MAX 人）")
        }
        ctx.ok()
    }

    app.post("/api/me/group/room/leave") { ctx ->
        val me = ctx.account(store)
        val g = store.roomGroup(ctx.jsonBody().str("gid"), me)
        val room = store.calls.rooms[g.gid]
        if (room != null) {
            room.members.remove(me.id)
            room.sockets.remove(me.id)?.let { ws ->
                runCatching { ws.closeSession(1000, "left") }
                store.broadcastRoom(room, me.id, mapOf("type" to "bye", "nick" to me.nick))
            }
        }
        ctx.ok()
    }

    app.post("/api/me/group/room/mute") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val g = store.roomGroup(b.str("gid"), me)
        val muted = b.bool("muted") ?: false
        val room = store.calls.rooms[g.gid]
        val m = room?.members?.get(me.id) ?: throw ApiError(409, "你不在语音房里")
        if (m.muted != muted) {
            m.muted = muted
            store.broadcastRoom(room, null, mapOf("type" to "mute", "nick" to me.nick, "muted" to muted))
        }
        ctx.ok()
    }
}
