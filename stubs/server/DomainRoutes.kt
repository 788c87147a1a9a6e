/*
 * Backend stand-in for local runs and tests: domains (领地) — create, discover and "mine", join by
 * invite code / by the door rules (open, apply with an answer, invite only), the gate a
 * non-member meets, channels with view / post roles, posts (text, images, video, sticker, flash,
 * poll, in-domain contracts paid in 星尘), likes, comments, members and roles (guest < core <
 * admin < owner), applications, settings, rename / rules / cover / avatar, expand, transfer,
 * levels, and importing a space post into a channel.
 *
 * Money: contracts, creating and expanding spend the member's 星尘 (Account.dust).
 */
package stubs.server

import io.javalin.Javalin
import io.javalin.http.Context
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps all domain data in a DomainState made once per Store through a synchronized WeakHashMap:
 * domains by id, invite codes and a 星尘 Balance on Account::dust. Roles are compared through
 * ROLE_LEVEL, so channel rights, management and invites come down to one number, and an unknown
 * role counts as guest. Steps that move 星尘, or test the member cap before admitting someone, run
 * under synchronized(store); likes and flash views lock the post, and taking a contract locks the
 * contract. Deleting only flags a post, and live() also hides expired ones. The level only rises,
 * through checkLevel after joins, posts, accepted applications and the levels request.
 */
class DomMember(val account: Long, @Volatile var role: String, @Volatile var status: String, val joinedAt: Long, val answer: String?, val invitedBy: Long?) {
    @Volatile var contribution = 0
    @Volatile var lastActive = joinedAt
}

class DomChannel(val id: String, @Volatile var name: String, val kind: String, @Volatile var viewRole: String, @Volatile var postRole: String, val desc: String?) {
    @Volatile var lastTs = 0L
}

class DomComment(val id: String, val by: Long, val text: String, val ts: Long)

class DomContract(val title: String, val reward: Int, val expire: Long) {
    @Volatile var taker: Long? = null
    @Volatile var status = "open"
}

class DomPost(
    val id: String, val cid: String, val author: Long, val text: String, val images: List<String>, val video: String?,
    val sticker: String?, val flash: Boolean, val expireAt: Long?, val ts: Long,
    val pollQuestion: String?, val pollOptions: List<String>, val pollMulti: Boolean, val contract: DomContract?,
    val importSrc: String? = null, val importAuthor: Long? = null, val importAnon: Boolean = false,
) {
    val likes: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val comments = CopyOnWriteArrayList<DomComment>()
    val votes = ConcurrentHashMap<Long, List<Int>>()
    /** viewer → flash views used. */
    val flashViews = ConcurrentHashMap<Long, Int>()
    @Volatile var deleted = false
}

class DomInvite(val code: String, val did: String, val role: String, val by: Long, val expire: Long)

class DomainRec(val id: String, @Volatile var name: String, @Volatile var owner: Long, @Volatile var bio: String, val createdAt: Long) {
    @Volatile var hidden = false
    @Volatile var listed = false
    @Volatile var joinMode = "apply"
    @Volatile var question = ""
    @Volatile var feedStyle = "waterfall"
    @Volatile var rules = ""
    @Volatile var cover: String? = null
    @Volatile var avatar: String? = null
    @Volatile var level = 1
    @Volatile var extraCap = 0
    val members = ConcurrentHashMap<Long, DomMember>()
    val channels = CopyOnWriteArrayList<DomChannel>()
    val posts = CopyOnWriteArrayList<DomPost>()
}

class DomainState(store: Store) {
    val dust = Balance(store, Account::dust, "domain", "领地")
    val domains = ConcurrentHashMap<String, DomainRec>()
    val invites = ConcurrentHashMap<String, DomInvite>()
}

private val domainStates: MutableMap<Store, DomainState> = Collections.synchronizedMap(WeakHashMap())

val Store.domains: DomainState get() = domainStates.getOrPut(this) { DomainState(this) }

private val ROLE_LEVEL = mapOf("guest" to 0, "core" to 1, "admin" to 2, "owner" to 3)
private val ROLE_NAME = mapOf("guest" to "访客", "core" to "核心", "admin" to "执事", "owner" to "领主")
private fun lvl(role: String?) = ROLE_LEVEL[role] ?: 0

/** Domain levels: cap, and what it takes to reach the level (members, active in 30 days, contribution). */
private class DomLevel(val level: Int, val cap: Int, val members: Int, val active30: Int, val contrib: Int)
private val DOMAIN_LEVELS = listOf(
    DomLevel(1, 20, 0, 0, 0),
    DomLevel(2, 50, 10, 5, 50),
    DomLevel(3, 100, 30, 15, 300),
    DomLevel(4, 200, 80, 40, 1000),
)
/** Badges a member can wear, by contribution. */
private val BADGE_TIERS = linkedMapOf("新面孔" to 0, "熟面孔" to 20, "老住户" to 100, "元老" to 300)
private const val CREATE_DUST = 10
private const val EXPAND_DUST = 20
private const val EXPAND_STEP = 10
private const val INVITE_TTL_MS = 7L * 24 * 3600 * 1000
private const val FLASH_VIEWS = 1
private const val FLASH_SEC = 8
private const val DAY_MS = 24L * 3600 * 1000

private fun Store.dustOf(a: Long): Int = domains.dust[a] ?: 0

private fun Store.nickOf(id: Long?): String? = id?.let { accounts[it]?.nick }

private fun DomainRec.active(): List<DomMember> = members.values.filter { it.status == "active" }
private fun DomainRec.memberOf(a: Account?): DomMember? = a?.let { members[it.id] }?.takeIf { it.status == "active" }
private fun DomainRec.cap(): Int = (DOMAIN_LEVELS.firstOrNull { it.level == level }?.cap ?: 20) + extraCap
private fun DomainRec.active30(now: Long): Int = active().count { now - it.lastActive <= 30 * DAY_MS }
private fun DomainRec.contribTotal(): Int = active().sumOf { it.contribution }

/** Raises the level once the next level's requirements are met. */
private fun DomainRec.checkLevel(now: Long) {
    while (true) {
        val next = DOMAIN_LEVELS.firstOrNull { it.level == level + 1 } ?: return
        if (active().size >= next.members && active30(now) >= next.active30 && contribTotal() >= next.contrib) level = next.level else return
    }
}

private fun Store.domain(did: String): DomainRec = domains.domains[did] ?: throw ApiError(404, "领地不存在")

private fun DomainRec.requireMember(a: Account): DomMember = memberOf(a) ?: throw ApiError(403, "你还不是这块领地的成员")

private fun DomainRec.requireLevel(a: Account, need: Int, what: String): DomMember {
    val m = requireMember(a)
    if (lvl(m.role) < need) throw ApiError(403, what)
    return m
}

private fun DomChannel.canView(m: DomMember?) = m != null && lvl(m.role) >= lvl(viewRole)
private fun DomChannel.canPost(m: DomMember?) = m != null && lvl(m.role) >= lvl(postRole)

private fun DomainRec.channel(cid: String): DomChannel = channels.firstOrNull { it.id == cid } ?: throw ApiError(404, "频道不存在")

private fun DomPost.live(now: Long) = !deleted && (expireAt == null || expireAt > now)

private fun channelJson(c: DomChannel, m: DomMember?): Map<String, Any?> = mapOf(
    "id" to c.id, "name" to c.name, "kind" to c.kind, "desc" to c.desc, "viewRole" to c.viewRole, "postRole" to c.postRole,
    "canPost" to c.canPost(m), "readOnly" to !c.canPost(m), "postMin" to lvl(c.postRole),
    "lastTs" to c.lastTs,
)

private fun Store.memberJson(d: DomainRec, m: DomMember, viewer: DomMember?): Map<String, Any?> = mapOf(
    "nick" to nickOf(m.account), "role" to m.role, "roleName" to ROLE_NAME[m.role], "status" to m.status,
    "level" to lvl(m.role), "contribution" to m.contribution, "joinedAt" to m.joinedAt,
    "canManage" to (viewer != null && m.account != viewer.account && lvl(viewer.role) >= 2 && lvl(m.role) < lvl(viewer.role)),
    "invitedBy" to nickOf(m.invitedBy), "answer" to m.answer,
    "tag" to BADGE_TIERS.entries.lastOrNull { m.contribution >= it.value }?.key,
)

private fun DomPost.pollJson(viewer: Account?): Map<String, Any?>? {
    if (pollQuestion == null) return null
    val counts = IntArray(pollOptions.size)
    votes.values.forEach { v -> v.forEach { if (it in counts.indices) counts[it]++ } }
    return mapOf(
        "question" to pollQuestion,
        "options" to pollOptions.mapIndexed { i, t -> mapOf("text" to t, "votes" to counts[i]) },
        "multi" to pollMulti, "total" to votes.size,
        "voted" to (viewer?.let { votes[it.id] } ?: emptyList<Int>()),
    )
}

private fun Store.postJson(d: DomainRec, p: DomPost, viewer: Account?): Map<String, Any?> {
    val vm = d.memberOf(viewer)
    val c = p.contract
    val mine = viewer?.id == p.author
    val flashLeft = if (p.flash) (FLASH_VIEWS - (viewer?.let { p.flashViews[it.id] } ?: 0)).coerceAtLeast(0) else null
    return mapOf(
        "id" to p.id, "cid" to p.cid, "by" to nickOf(p.author), "text" to p.text,
        // A flash post's media are only handed out through the flash endpoint.
        "images" to if (p.flash) emptyList() else p.images, "video" to if (p.flash) null else p.video,
        "sticker" to p.sticker, "kind" to if (c != null) "contract" else "post", "flash" to p.flash,
        "likes" to p.likes.mapNotNull { nickOf(it) }, "likesCount" to p.likes.size, "liked" to (viewer != null && viewer.id in p.likes),
        "comments" to p.comments.map { mapOf("id" to it.id, "by" to nickOf(it.by), "text" to it.text, "ts" to it.ts) },
        "commentsCount" to p.comments.size, "ts" to p.ts,
        "canDelete" to (mine || (vm != null && lvl(vm.role) >= 2)),
        "flashLeft" to flashLeft, "burnSec" to if (p.flash) FLASH_SEC else null,
        "authorRole" to d.members[p.author]?.role,
        "contract" to c?.let {
            mapOf(
                "title" to it.title, "reward" to it.reward, "taker" to nickOf(it.taker), "status" to it.status, "expire" to it.expire,
                "mine" to (viewer != null && it.taker == viewer.id), "isAuthor" to mine, "expired" to (it.expire < now() && it.status == "open"),
            )
        },
        "imported" to (p.importSrc != null), "importSrc" to p.importSrc,
        "importAuthor" to accounts[p.importAuthor ?: -1]?.anon, "importAuthorAnon" to p.importAnon,
        "importAuthorName" to if (p.importAnon) null else nickOf(p.importAuthor),
        "poll" to p.pollJson(viewer),
    )
}

/** What [viewer] sees of [d]: a member the full home, anyone else the outside of the gate. */
private fun Store.summary(d: DomainRec, viewer: Account?, full: Boolean): Map<String, Any?> {
    val m = d.memberOf(viewer)
    val now = now()
    val base = linkedMapOf<String, Any?>(
        "id" to d.id, "name" to d.name, "owner" to nickOf(d.owner), "bio" to d.bio, "avatar" to d.avatar, "cover" to d.cover,
        "hidden" to d.hidden, "createdAt" to d.createdAt, "memberCount" to d.active().size, "cap" to d.cap(),
        "listed" to d.listed, "heat" to d.posts.count { it.live(now) && now - it.ts <= 7 * DAY_MS } + d.active30(now),
        "feedStyle" to d.feedStyle, "joinMode" to d.joinMode, "question" to d.question,
        "myRole" to m?.role, "myRoleName" to m?.let { ROLE_NAME[it.role] }, "myLevel" to m?.let { lvl(it.role) },
        "myContribution" to m?.contribution,
    )
    if (m != null) {
        val visible = d.channels.filter { it.canView(m) }
        val ids = visible.map { it.id }.toSet()
        val recent = d.posts.filter { it.live(now) && it.cid in ids }.sortedByDescending { it.ts }.take(100)
        base["unread"] = d.posts.count { it.live(now) && it.cid in ids && it.ts > m.lastActive && it.author != m.account }
        base["pendingCount"] = if (lvl(m.role) >= 2) d.members.values.count { it.status == "pending" } else null
        if (full) {
            base["channels"] = visible.map { channelJson(it, m) }
            base["recent"] = recent.map { postJson(d, it, viewer) }
            base["rank"] = d.active().sortedByDescending { it.contribution }.take(20).map { memberJson(d, it, m) }
            base["canManageChannels"] = lvl(m.role) >= 2
            base["canInvite"] = lvl(m.role) >= 1
            base["flashSec"] = FLASH_SEC
            base["rules"] = d.rules
            base["tiers"] = BADGE_TIERS
        }
    }
    return base
}

private fun Store.newPost(
    d: DomainRec, c: DomChannel, me: Account, text: String, images: List<String>, video: String?, sticker: String?,
    flash: Boolean, expireHours: Int, pollQ: String?, pollOpts: List<String>, pollMulti: Boolean, contract: DomContract?,
    importSrc: String? = null, importAuthor: Long? = null, importAnon: Boolean = false,
): DomPost {
    val now = now()
    val p = DomPost(
        randomHex(6), c.id, me.id, text, images, video, sticker, flash,
        if (expireHours > 0) now + expireHours * 3600_000L else null, now, pollQ, pollOpts, pollMulti, contract,
        importSrc, importAuthor, importAnon,
    )
    d.posts.add(p)
    c.lastTs = now
    d.members[me.id]?.let { it.contribution += 2; it.lastActive = now }
    d.checkLevel(now)
    return p
}

private fun Context.did(): String = pathParam("did")

private fun Store.post(d: DomainRec, pid: String): DomPost =
    d.posts.firstOrNull { it.id == pid && it.live(now()) } ?: throw ApiError(404, "帖子不存在或已删除")

/** The post, when [me] is a member who can see its channel. */
private fun Store.visiblePost(d: DomainRec, me: Account, pid: String): Pair<DomPost, DomMember> {
    val m = d.requireMember(me)
    val p = post(d, pid)
    if (!d.channel(p.cid).canView(m)) throw ApiError(403, "这扇门你进不去")
    return p to m
}

private fun Store.member(d: DomainRec, nick: String?): DomMember {
    val a = accountByNick(nick.orEmpty()) ?: throw ApiError(404, "没有这个人")
    return d.members[a.id] ?: throw ApiError(404, "TA 不在这块领地里")
}

private fun Store.contractResp(ctx: Context, d: DomainRec, p: DomPost, me: Account, vararg extra: Pair<String, Any?>) {
    val c = p.contract!!
    @Suppress("UNCHECKED_CAST")
    ctx.ok(*extra, "taker" to nickOf(c.taker), "contract" to (postJson(d, p, me)["contract"] as Map<String, Any?>))
}

fun registerDomainRoutes(app: Javalin, store: Store) {
    val s = store.domains

    app.get("/api/domains/discover") { ctx ->
        val me = ctx.accountOrNull(store)
        val listedOnly = ctx.queryParam("listed") == "true"
        var list = s.domains.values.filter { !it.hidden && (!listedOnly || it.listed) }
        list = if (ctx.queryParam("sort") == "heat") list.sortedByDescending { store.summary(it, me, false)["heat"] as Int }
        else list.sortedByDescending { it.active().size }
        ctx.ok("domains" to list.map { store.summary(it, me, false) })
    }

    app.get("/api/domains/mine") { ctx ->
        val me = ctx.account(store)
        val list = s.domains.values.filter { it.memberOf(me) != null }.sortedByDescending { it.members[me.id]?.joinedAt }
        ctx.ok("domains" to list.map { store.summary(it, me, false) })
    }

    app.get("/api/domain/by-owner/{anon}") { ctx ->
        val me = ctx.accountOrNull(store)
        val owner = store.accountByAnon(ctx.pathParam("anon"))
        val d = owner?.let { o -> s.domains.values.firstOrNull { it.owner == o.id } }
        if (d == null) {
            ctx.json(mapOf("ok" to false, "reason" to "TA 还没有领地"))
        } else {
            val canEnter = !d.hidden || d.members[me?.id ?: -1] != null
            ctx.ok("did" to d.id, "owner" to owner.nick, "canEnter" to canEnter, "reason" to if (canEnter) null else "这块领地是私密的")
        }
    }

    app.post("/api/domains/create") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val name = b.str("name").orEmpty().trim()
        if (name.isEmpty() || name.length > 20) throw ApiError(400, "领地名 1–20 个字")
        val mode = b.str("joinMode").takeIf { it in setOf("open", "apply", "invite") } ?: "apply"
        val d = synchronized(store) {
            if (s.domains.values.any { it.owner == me.id }) throw ApiError(409, "你已经有一块领地了")
            if (s.domains.values.any { it.name == name }) throw ApiError(409, "这个名字已经有人用了")
            val dust = store.dustOf(me.id)
            if (dust < CREATE_DUST) throw ApiError(402, "星尘不足，建领地要 $CREATE_DUST 星尘")
            store.domains.dust[me.id] = dust - CREATE_DUST
            val now = store.now()
            DomainRec(store.randomHex(5), name, me.id, b.str("bio").orEmpty().trim().take(200), now).also { d ->
                d.joinMode = mode
                d.members[me.id] = DomMember(me.id, "owner", "active", now, null, null)
                d.channels.add(DomChannel(store.randomHex(4), "会客厅", "text", "guest", "guest", "大家说话的地方"))
                d.channels.add(DomChannel(store.randomHex(4), "闲聊", "chat", "guest", "guest", null))
                d.channels.add(DomChannel(store.randomHex(4), "公告板", "board", "guest", "admin", "执事以上发布"))
                d.channels.add(DomChannel(store.randomHex(4), "密室", "text", "core", "core", "核心以上"))
                s.domains[d.id] = d
            }
        }
        ctx.ok("domain" to store.summary(d, me, true))
    }

    app.post("/api/domains/join") { ctx ->
        val me = ctx.account(store)
        val code = ctx.jsonBody().str("code").orEmpty().trim().uppercase()
        val inv = s.invites[code]?.takeIf { it.expire > store.now() } ?: throw ApiError(404, "这个码进不去")
        val d = store.domain(inv.did)
        synchronized(store) {
            val cur = d.members[me.id]
            if (cur?.status != "active") {
                if (d.active().size >= d.cap()) throw ApiError(409, "领地住满了")
                d.members[me.id] = DomMember(me.id, inv.role, "active", store.now(), null, inv.by)
                d.checkLevel(store.now())
            }
        }
        ctx.ok("domain" to store.summary(d, me, true))
    }

    app.post("/api/domain/{did}/join") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val answer = ctx.jsonBody().str("answer").orEmpty().trim().take(60)
        synchronized(store) {
            val cur = d.members[me.id]
            when {
                cur?.status == "active" -> ctx.ok("joined" to true, "pending" to false)
                d.joinMode == "open" -> {
                    if (d.active().size >= d.cap()) throw ApiError(409, "领地住满了")
                    d.members[me.id] = DomMember(me.id, "guest", "active", store.now(), null, null)
                    d.checkLevel(store.now())
                    ctx.ok("joined" to true, "pending" to false, "welcome" to "欢迎来到${d.name}")
                }
                d.joinMode == "apply" -> {
                    if (d.question.isNotBlank() && answer.isEmpty()) throw ApiError(400, "先回答领主的问题")
                    d.members[me.id] = DomMember(me.id, "guest", "pending", store.now(), answer, null)
                    ctx.ok("joined" to false, "pending" to true)
                }
                else -> throw ApiError(403, "这块领地只接受邀请码")
            }
        }
    }

    app.post("/api/domain/{did}/leave") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        if (d.owner == me.id) throw ApiError(403, "领主得先把领地转出去才能离开")
        d.members.remove(me.id) ?: throw ApiError(404, "你不在这块领地里")
        ctx.ok()
    }

    app.get("/api/domain/{did}/home") { ctx ->
        val me = ctx.accountOrNull(store)
        val d = store.domain(ctx.did())
        val m = d.memberOf(me)
        if (m == null) {
            if (d.hidden && d.members[me?.id ?: -1] == null) throw ApiError(404, "领地不存在")
            ctx.ok("domain" to store.summary(d, me, false), "gate" to true, "pending" to (d.members[me?.id ?: -1]?.status == "pending"))
        } else {
            val body = store.summary(d, me, true)
            m.lastActive = store.now()
            ctx.ok("domain" to body, "gate" to false, "pending" to false)
        }
    }

    app.get("/api/me/domains/levels") { ctx ->
        val me = ctx.account(store)
        val now = store.now()
        val items = s.domains.values.filter { it.memberOf(me) != null }.map { d ->
            d.checkLevel(now)
            val cur = DOMAIN_LEVELS.first { it.level == d.level }
            val next = DOMAIN_LEVELS.firstOrNull { it.level == d.level + 1 }
            val members = d.active().size
            val active30 = d.active30(now)
            val contrib = d.contribTotal()
            mapOf(
                "did" to d.id, "name" to d.name, "level" to d.level, "cap" to d.cap(),
                "stats" to mapOf("members" to members, "active30" to active30, "contrib" to contrib),
                "next" to next?.let {
                    mapOf(
                        "level" to it.level, "cap" to it.cap + d.extraCap,
                        "requirements" to mapOf(
                            "members" to mapOf("now" to members, "need" to it.members),
                            "active30" to mapOf("now" to active30, "need" to it.active30),
                            "contrib" to mapOf("now" to contrib, "need" to it.contrib),
                        ),
                    )
                },
                // The level was reached with more members than it has now.
                "popularsLost" to (members < cur.members),
            )
        }
        ctx.ok("items" to items)
    }

    app.get("/api/domain/{did}/members") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val list = d.members.values.filter { it.status == "active" || (it.status == "pending" && lvl(m.role) >= 2) }
            .sortedWith(compareByDescending<DomMember> { lvl(it.role) }.thenBy { it.joinedAt })
        ctx.ok("members" to list.map { store.memberJson(d, it, m) }, "maxMembers" to d.cap())
    }

    app.get("/api/domain/{did}/channels") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        ctx.ok("channels" to d.channels.filter { it.canView(m) }.map { channelJson(it, m) })
    }

    app.post("/api/domain/{did}/channels") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireLevel(me, 2, "只有执事以上能开新门")
        val b = ctx.jsonBody()
        val name = b.str("name").orEmpty().trim()
        if (name.isEmpty() || name.length > 16) throw ApiError(400, "门的名字 1–16 个字")
        val view = b.str("viewRole").takeIf { it in ROLE_LEVEL.keys && it != "owner" } ?: "guest"
        val post = b.str("postRole").takeIf { it in ROLE_LEVEL.keys && it != "owner" } ?: view
        val c = DomChannel(store.randomHex(4), name, "text", view, if (lvl(post) < lvl(view)) view else post, null)
        d.channels.add(c)
        ctx.ok("channel" to channelJson(c, m))
    }

    app.post("/api/domain/{did}/channel/{cid}") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireLevel(me, 2, "只有执事以上能改门")
        val c = d.channel(ctx.pathParam("cid"))
        val b = ctx.jsonBody()
        b.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { c.name = it.take(16) }
        b.str("viewRole")?.takeIf { it in ROLE_LEVEL.keys && it != "owner" }?.let { c.viewRole = it }
        b.str("postRole")?.takeIf { it in ROLE_LEVEL.keys && it != "owner" }?.let { c.postRole = it }
        ctx.ok("channel" to channelJson(c, m))
    }

    app.get("/api/domain/{did}/channel/{cid}/posts") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val c = d.channel(ctx.pathParam("cid"))
        if (!c.canView(m)) throw ApiError(403, "这扇门你进不去")
        val since = ctx.queryParam("since")?.toLongOrNull() ?: 0L
        val limit = ctx.queryParam("limit")?.toIntOrNull() ?: 50
        val now = store.now()
        val posts = d.posts.filter { it.cid == c.id && it.live(now) && it.ts > since }.sortedByDescending { it.ts }.take(limit)
        m.lastActive = now
        ctx.ok("channel" to channelJson(c, m), "posts" to posts.map { store.postJson(d, it, me) })
    }

    app.post("/api/domain/{did}/channel/{cid}/post") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val c = d.channel(ctx.pathParam("cid"))
        if (!c.canView(m) || !c.canPost(m)) throw ApiError(403, "你在这扇门里不能发言")
        val b = ctx.jsonBody()
        val text = b.str("text").orEmpty().trim()
        val images = (b["images"] as? List<*>).orEmpty().mapNotNull { it?.toString()?.takeIf { u -> u.isNotBlank() } }.take(9)
        val video = b.str("video")?.takeIf { it.isNotBlank() }
        val sticker = b.str("reference")?.takeIf { it.isNotBlank() }
        @Suppress("UNCHECKED_CAST")
        val poll = b["poll"] as? Map<String, Any?>
        val opts = (poll?.get("options") as? List<*>).orEmpty().map { it.toString().trim() }.filter { it.isNotEmpty() }
        val pollQ = poll?.str("question")?.trim()?.takeIf { it.isNotEmpty() && opts.size >= 2 }
        @Suppress("UNCHECKED_CAST")
        val cc = b["contract_config"] as? Map<String, Any?>
        if (text.isEmpty() && images.isEmpty() && video == null && sticker == null) throw ApiError(400, "说点什么，或带上图/视频")
        if (text.length > 2000) throw ApiError(400, "请控制在 2000 字以内")
        val flash = b.bool("flash") == true
        if (flash && images.isEmpty() && video == null) throw ApiError(400, "闪图要带图或视频")
        val p = synchronized(store) {
            val contract = cc?.let {
                val title = it.str("title").orEmpty().trim().ifEmpty { text }
                val reward = (it.long("reward") ?: 0L).toInt()
                val hours = (it.long("hours") ?: 72L).toInt().coerceIn(1, 999)
                if (title.isEmpty()) throw ApiError(400, "契约要写清楚做什么")
                if (reward < 1) throw ApiError(400, "赏金至少 1 星尘")
                val dust = store.dustOf(me.id)
                if (dust < reward) throw ApiError(402, "星尘不足")
                store.domains.dust[me.id] = dust - reward
                DomContract(title, reward, store.now() + hours * 3600_000L)
            }
            store.newPost(
                d, c, me, text, images, video, sticker, flash, (b.long("expire_hours") ?: 0L).toInt(),
                pollQ, if (pollQ != null) opts else emptyList(), poll?.bool("multi") == true, contract,
            )
        }
        ctx.ok("post" to store.postJson(d, p, me))
    }

    app.post("/api/domain/{did}/post/{pid}/comment") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, m) = store.visiblePost(d, me, ctx.pathParam("pid"))
        val text = ctx.jsonBody().str("text").orEmpty().trim()
        if (text.isEmpty()) throw ApiError(400, "说点什么")
        if (text.length > 500) throw ApiError(400, "评论请控制在 500 字以内")
        p.comments.add(DomComment(store.randomHex(6), me.id, text, store.now()))
        m.contribution += 1
        m.lastActive = store.now()
        store.accounts[p.author]?.let { store.inboxNotify(it, "comment", me, null, text = text) }
        ctx.ok("comments" to p.comments.map { mapOf("id" to it.id, "by" to store.nickOf(it.by), "text" to it.text, "ts" to it.ts) })
    }

    app.post("/api/domain/{did}/post/{pid}/like") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        val liked = synchronized(p) { if (!p.likes.add(me.id)) { p.likes.remove(me.id); false } else true }
        ctx.ok("liked" to liked, "count" to p.likes.size)
    }

    app.post("/api/domain/{did}/post/{pid}/poll/vote") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        if (p.pollQuestion == null) throw ApiError(400, "这条帖子没有投票")
        val ids = (ctx.jsonBody()["option_ids"] as? List<*>).orEmpty().mapNotNull { (it as? Number)?.toInt() }
            .filter { it in p.pollOptions.indices }.distinct()
        if (ids.isEmpty()) throw ApiError(400, "选一个选项")
        if (!p.pollMulti && ids.size > 1) throw ApiError(400, "这是单选")
        p.votes[me.id] = ids
        ctx.ok("poll" to p.pollJson(me))
    }

    app.post("/api/domain/{did}/post/{pid}/delete") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, m) = store.visiblePost(d, me, ctx.pathParam("pid"))
        if (p.author != me.id && !(lvl(m.role) >= 2 && lvl(d.members[p.author]?.role) < lvl(m.role))) throw ApiError(403, "不能删别人的帖")
        synchronized(store) {
            // An open contract's reward goes back to its author.
            p.contract?.takeIf { it.status == "open" }?.let { c -> c.status = "cancelled"; store.domains.dust[p.author] = store.dustOf(p.author) + c.reward }
            p.deleted = true
        }
        ctx.ok()
    }

    app.post("/api/domain/{did}/post/{pid}/flash") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        if (!p.flash) throw ApiError(400, "这不是闪图")
        synchronized(p) {
            val used = p.flashViews[me.id] ?: 0
            if (p.author != me.id && used >= FLASH_VIEWS) throw ApiError(410, "这张闪图已经烧了")
            p.flashViews[me.id] = used + 1
        }
        ctx.ok("text" to p.text, "images" to p.images, "video" to p.video, "burnSec" to FLASH_SEC)
    }

    app.post("/api/domain/{did}/rename") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        if (d.owner != me.id) throw ApiError(403, "只有领主能改名")
        val name = ctx.jsonBody().str("name").orEmpty().trim()
        if (name.isEmpty() || name.length > 20) throw ApiError(400, "领地名 1–20 个字")
        if (s.domains.values.any { it.id != d.id && it.name == name }) throw ApiError(409, "这个名字已经有人用了")
        d.name = name
        ctx.ok()
    }

    app.post("/api/domain/{did}/rules") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        d.requireLevel(me, 2, "只有执事以上能写宪法")
        d.rules = ctx.jsonBody().str("rules").orEmpty().trim().take(2000)
        ctx.ok()
    }

    for (what in listOf("cover", "avatar")) {
        app.post("/api/domain/{did}/$what") { ctx ->
            val me = ctx.account(store)
            val d = store.domain(ctx.did())
            d.requireLevel(me, 2, "只有执事以上能换图")
            val url = ctx.jsonBody().str("url").orEmpty().trim()
            if (url.isEmpty()) throw ApiError(400, "图片地址为空")
            if (what == "cover") d.cover = url else d.avatar = url
            ctx.ok()
        }
    }

    app.post("/api/domain/{did}/invite") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireLevel(me, 1, "访客不能发邀请")
        val role = ctx.jsonBody().str("role").takeIf { it == "guest" || it == "core" } ?: "guest"
        if (lvl(role) >= lvl(m.role)) throw ApiError(403, "只能邀请比你低的位置")
        var code: String
        do code = store.randomCode(8) while (s.invites.containsKey(code))
        val inv = DomInvite(code, d.id, role, me.id, store.now() + INVITE_TTL_MS)
        s.invites[code] = inv
        ctx.ok("code" to code, "expire" to inv.expire, "role" to role)
    }

    app.post("/api/domain/{did}/listed") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        if (d.owner != me.id) throw ApiError(403, "只有领主能改")
        d.listed = ctx.jsonBody().bool("listed") == true
        ctx.ok()
    }

    app.post("/api/domain/{did}/apply/handle") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        d.requireLevel(me, 2, "只有执事以上能批申请")
        val b = ctx.jsonBody()
        val t = store.member(d, b.str("nick"))
        if (t.status != "pending") throw ApiError(400, "TA 没有在等批")
        val accept = b.bool("accept") == true
        synchronized(store) {
            if (accept) {
                if (d.active().size >= d.cap()) throw ApiError(409, "领地住满了")
                t.status = "active"
                t.lastActive = store.now()
                d.checkLevel(store.now())
            } else d.members.remove(t.account)
        }
        ctx.ok("accepted" to accept)
    }

    app.post("/api/domain/{did}/member/role") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireLevel(me, 2, "只有执事以上能排位置")
        val b = ctx.jsonBody()
        val t = store.member(d, b.str("nick"))
        val role = b.str("role").orEmpty()
        if (t.account == me.id) throw ApiError(403, "不能给自己排位置")
        if (t.status == "pending") {
            // A pending application: a role lets the member in with it, "rejected" turns it away.
            if (role == "rejected") { d.members.remove(t.account); ctx.ok("accepted" to false); return@post }
        }
        if (role !in setOf("guest", "core", "admin")) throw ApiError(400, "没有这个位置")
        if (lvl(role) >= lvl(m.role) || lvl(t.role) >= lvl(m.role)) throw ApiError(403, "位置不能往自己头上提，平级之间也管不了")
        synchronized(store) {
            if (t.status == "pending") {
                if (d.active().size >= d.cap()) throw ApiError(409, "领地住满了")
                t.status = "active"
            }
            t.role = role
        }
        ctx.ok("accepted" to true, "role" to role, "roleName" to ROLE_NAME[role])
    }

    app.post("/api/domain/{did}/transfer") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        if (d.owner != me.id) throw ApiError(403, "只有领主能转让")
        val t = store.member(d, ctx.jsonBody().str("nick"))
        if (t.status != "active" || t.account == me.id) throw ApiError(400, "只能交给领地里的其他成员")
        synchronized(store) {
            if (s.domains.values.any { it.owner == t.account }) throw ApiError(409, "TA 已经有自己的领地了")
            d.members[me.id]?.role = "admin"
            t.role = "owner"
            d.owner = t.account
        }
        ctx.ok("owner" to store.nickOf(t.account))
    }

    app.post("/api/domain/{did}/member/kick") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireLevel(me, 2, "只有执事以上能请人出去")
        val t = store.member(d, ctx.jsonBody().str("nick"))
        if (t.account == me.id || lvl(t.role) >= lvl(m.role)) throw ApiError(403, "平级和上级请不动")
        d.members.remove(t.account)
        ctx.ok()
    }

    app.post("/api/domain/{did}/settings") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val b = ctx.jsonBody()
        val ownerKeys = listOf("hidden", "listed", "joinMode", "question")
        if (ownerKeys.any { b.containsKey(it) } && d.owner != me.id) throw ApiError(403, "只有领主能改入口规则")
        if (b.containsKey("feedStyle") && lvl(m.role) < 2) throw ApiError(403, "只有执事以上能改版式")
        b.bool("hidden")?.let { d.hidden = it }
        b.bool("listed")?.let { d.listed = it }
        b.str("joinMode")?.takeIf { it in setOf("open", "apply", "invite") }?.let { d.joinMode = it }
        b.str("question")?.let { d.question = it.trim().take(60) }
        b.str("feedStyle")?.takeIf { it in setOf("list", "waterfall", "chat") }?.let { d.feedStyle = it }
        ctx.ok(
            "hidden" to d.hidden, "listed" to d.listed, "joinMode" to d.joinMode, "question" to d.question,
            "bio" to d.bio, "feedStyle" to d.feedStyle,
        )
    }

    app.post("/api/domain/{did}/expand") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        if (d.owner != me.id) throw ApiError(403, "只有领主能扩容")
        synchronized(store) {
            val dust = store.dustOf(me.id)
            if (dust < EXPAND_DUST) throw ApiError(402, "星尘不足，扩容要 $EXPAND_DUST 星尘")
            store.domains.dust[me.id] = dust - EXPAND_DUST
            d.extraCap += EXPAND_STEP
        }
        ctx.ok("msg" to "已扩容，能住 ${d.cap()} 人")
    }

    app.post("/api/domain/{did}/import/space") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val b = ctx.jsonBody()
        val c = d.channel(b.str("cid").orEmpty())
        if (!c.canView(m) || !c.canPost(m)) throw ApiError(403, "你在这扇门里不能发言")
        val sp = store.posts.posts[b.str("pid").orEmpty()]?.takeIf { it.deleted == null && !it.recalled }
            ?: throw ApiError(404, "帖子不存在或已删除")
        // Only what anyone may read is carried over: no paid, private or expired posts of others.
        if (sp.author != me.id && (sp.price > 0 || sp.visibility == "fans" || sp.visibility == "friends" ||
                (sp.expireAt != null && sp.expireAt < store.now()))) throw ApiError(403, "这条帖子不能转进领地")
        if (d.posts.any { it.importSrc == sp.id && it.cid == c.id && !it.deleted }) throw ApiError(409, "这条已经转进这扇门了")
        val imgs = sp.files.filter { it["kind"] != "video" && it["kind"] != "voice" }.mapNotNull { it["url"] }
        val video = sp.files.firstOrNull { it["kind"] == "video" }?.get("url")
        val p = synchronized(store) {
            store.newPost(
                d, c, me, sp.text, imgs, video, null, false, 0, sp.pollQuestion, sp.pollOptions, sp.pollMulti, null,
                importSrc = sp.id, importAuthor = sp.author, importAnon = !sp.named,
            )
        }
        ctx.ok("post" to store.postJson(d, p, me))
    }

    app.get("/api/domain/{did}/contracts") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val m = d.requireMember(me)
        val now = store.now()
        val ids = d.channels.filter { it.canView(m) }.map { it.id }.toSet()
        val list = d.posts.filter { it.contract != null && it.live(now) && it.cid in ids }.sortedByDescending { it.ts }
        ctx.ok("contracts" to list.map { store.postJson(d, it, me) })
    }

    app.post("/api/domain/{did}/contract/{pid}/take") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        val c = p.contract ?: throw ApiError(400, "这不是契约")
        synchronized(c) {
            if (p.author == me.id) throw ApiError(400, "不能接自己立的契约")
            if (c.status != "open") throw ApiError(409, "已经有人接了")
            if (c.expire < store.now()) throw ApiError(410, "契约已过期")
            c.taker = me.id
            c.status = "taken"
        }
        store.accounts[p.author]?.let { store.inboxNotify(it, "comment", me, null, text = "接下了你的契约：${c.title}") }
        store.contractResp(ctx, d, p, me, "reward" to c.reward)
    }

    app.post("/api/domain/{did}/contract/{pid}/settle") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        val c = p.contract ?: throw ApiError(400, "这不是契约")
        synchronized(store) {
            if (p.author != me.id) throw ApiError(403, "只有立约的人能结算")
            val taker = c.taker
            if (c.status != "taken" || taker == null) throw ApiError(409, "还没人接，或已经结过了")
            store.domains.dust[taker] = store.dustOf(taker) + c.reward
            d.members[taker]?.let { it.contribution += c.reward.coerceAtMost(20) }
            c.status = "done"
        }
        store.contractResp(ctx, d, p, me, "reward" to c.reward)
    }

    app.post("/api/domain/{did}/contract/{pid}/cancel") { ctx ->
        val me = ctx.account(store)
        val d = store.domain(ctx.did())
        val (p, _) = store.visiblePost(d, me, ctx.pathParam("pid"))
        val c = p.contract ?: throw ApiError(400, "这不是契约")
        synchronized(store) {
            if (p.author != me.id) throw ApiError(403, "只有立约的人能撤回")
            if (c.status != "open") throw ApiError(409, "已经有人接了，撤不回")
            store.domains.dust[me.id] = store.dustOf(me.id) + c.reward
            c.status = "cancelled"
        }
        store.contractResp(ctx, d, p, me, "refund" to c.reward)
    }
}
