/*
 * Backend stand-in for local runs and tests: people — profiles (api/space/profile, visit,
 * visitors, uid search), the follow graph (follow / unfollow / follower remove / lists / state),
 * friends on top of it (a friend is a mutual follow: add = follow with a note, accept = follow
 * back, reject = drop their follow, remove = drop both; remarks, groups, blocks), the photo album
 * over uploaded files (groups, cover, star, move, visibility wall / circle / private), my
 * uploads (api/my-gallery), dog tags (api/dogtag), real-person and ID verification,
 * the invite page (api/invite/mine), the onboarding card, the personality test (api/smtest) and
 * the profile / home edits (api/me/profile, api/me/home, api/me/nick, api/me/location).
 * Request keys follow AppRepository; replies use the @SerializedName keys
 * of ProfileResponse, FollowStateResponse, FriendStateResponse, FriendListResponse,
 * AlbumResponse, GalleryResponse, DogTagSpace, RealPersonStatus, VerifChannelsResp,
 * InviteMineResponse, OnboardCardResponse, SmTestMeta / SmTestResult. A member may be named by
 * nick, anon or Gleipnir号. Times are epoch seconds.
 *
 * Other areas can list a member's posts on the profile and dog-tag pages by setting
 * Store.people.postsOf (owner, viewer) -> post maps in DetailPost keys.
 */
package stubs.server

import io.javalin.Javalin
import io.javalin.http.Context
import java.time.Instant
import java.time.ZoneId
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PhotoRec(val url: String, val kind: String, val ts: Long) {
    /** "wall" (everyone), "circle" (friends only) or "private" (owner only). */
    @Volatile var visibility: String = "wall"
    @Volatile var star: Boolean = false
    /** Album id; null is the default album. */
    @Volatile var album: String? = null
}

class AlbumRec(val id: String, @Volatile var name: String, val ts: Long) {
    @Volatile var cover: String? = null
}

class VisitRec(val visitor: Long, val ts: Long)

class VerifRec(val type: String) {
    @Volatile var status: String = "none"
    @Volatile var photo: String? = null
    @Volatile var front: String? = null
    @Volatile var back: String? = null
    @Volatile var submitAt: Long? = null
    @Volatile var rejectReason: String? = null
}

class OnboardRec {
    val fields = ConcurrentHashMap<String, Any>()
    @Volatile var published: Boolean = false
    @Volatile var cardId: String? = null
}

class PeopleState {
    /** follower → the accounts they follow. */
    val follows = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** "a>b" → when a started following b. */
    val followTs = ConcurrentHashMap<String, Long>()
    /** "a>b" → the note a sent b with a friend request (msg, source). */
    val requestNote = ConcurrentHashMap<String, Pair<String, String>>()
    /** "owner>other" → the owner's remark and group for other. */
    val remarks = ConcurrentHashMap<String, Pair<String, String>>()
    val blocks = ConcurrentHashMap<Long, MutableSet<Long>>()
    val visits = ConcurrentHashMap<Long, CopyOnWriteArrayList<VisitRec>>()
    val cover = ConcurrentHashMap<Long, String>()
    val signature = ConcurrentHashMap<Long, String>()
    val city = ConcurrentHashMap<Long, String>()
    val photos = ConcurrentHashMap<Long, CopyOnWriteArrayList<PhotoRec>>()
    val albums = ConcurrentHashMap<Long, CopyOnWriteArrayList<AlbumRec>>()
    val defaultCover = ConcurrentHashMap<Long, String>()
    val dogtags = ConcurrentHashMap<Long, Map<String, Any>>()
    val verif = ConcurrentHashMap<Long, ConcurrentHashMap<String, VerifRec>>()
    val realLog = ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, Any?>>>()
    val onboard = ConcurrentHashMap<Long, OnboardRec>()
    /** Invitee → "settled" or "expired", once the invite window has been judged. */
    val inviteOutcome = ConcurrentHashMap<Long, String>()
    val smAnswers = ConcurrentHashMap<Long, Map<String, Int>>()
    val smTs = ConcurrentHashMap<Long, Long>()
    /** Set by the posts area: the owner's posts as [viewer] may see them, in DetailPost keys. */
    @Volatile var postsOf: ((owner: Account, viewer: Account?) -> List<Map<String, Any?>>)? = null
}

private val peopleStates: MutableMap<Store, PeopleState> = Collections.synchronizedMap(WeakHashMap())

/** This area's state inside [Store]. */
val Store.people: PeopleState get() = peopleStates.getOrPut(this) { PeopleState() }

// ── the follow graph, for other areas too ──

fun Store.isFollowing(a: Long, b: Long): Boolean = people.follows[a]?.contains(b) == true

fun Store.isFriend(a: Long, b: Long): Boolean = isFollowing(a, b) && isFollowing(b, a)

fun Store.isBlocked(owner: Long, other: Long): Boolean = people.blocks[owner]?.contains(other) == true

fun Store.followersOf(a: Long): List<Account> = activeAccounts().filter { isFollowing(it.id, a) }

fun Store.followingOf(a: Long): List<Account> = people.follows[a].orEmpty().mapNotNull { accounts[it] }.filter { !it.deactivated }

private fun Store.follow(a: Account, b: Account) {
    if (a.id == b.id) throw ApiError(400, "不能关注自己")
    if (isBlocked(b.id, a.id) || isBlocked(a.id, b.id)) throw ApiError(403, "对方不接受你的关注")
    if (people.follows.getOrPut(a.id) { ConcurrentHashMap.newKeySet() }.add(b.id)) people.followTs["${a.id}>${b.id}"] = now() / 1000
}

private fun Store.unfollow(a: Long, b: Long) {
    people.follows[a]?.remove(b)
    people.followTs.remove("$a>$b")
    people.requestNote.remove("$a>$b")
}

/** A member named by nick, anon or Gleipnir号. */
private fun Store.member(name: String?): Account {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) throw ApiError(400, "缺少对方")
    return (accountByNick(n) ?: accountByAnon(n) ?: accounts.values.firstOrNull { it.uid == n })
        ?.takeIf { !it.deactivated } ?: throw ApiError(404, "没有这个用户")
}

private fun followItem(a: Account) = linkedMapOf("anon" to a.anon, "nick" to a.nick, "avatar" to a.avatar)

private fun Store.followStateJson(me: Account, t: Account) = linkedMapOf(
    "ok" to true,
    "following" to isFollowing(me.id, t.id),
    "followers" to followersOf(t.id).size,
    "following_n" to followingOf(t.id).size,
)

private fun Store.friendStateJson(me: Account, t: Account): Map<String, Any?> {
    val i = isFollowing(me.id, t.id)
    val he = isFollowing(t.id, me.id)
    val state = when {
        i && he -> "friend"
        i -> "following"
        he -> "follower"
        else -> "none"
    }
    return linkedMapOf("ok" to true, "state" to state, "mutual" to (i && he), "i_follow" to i, "he_follow" to he)
}

private fun Store.friendJson(me: Account, o: Account, withNote: Boolean): Map<String, Any?> {
    val meta = people.remarks["${me.id}>${o.id}"]
    val note = if (withNote) people.requestNote["${o.id}>${me.id}"] else null
    return linkedMapOf(
        "anon" to o.anon, "nick" to o.nick, "avatar" to o.avatar, "uid" to o.uid,
        "remark" to meta?.first?.ifBlank { null }, "group" to meta?.second?.ifBlank { null },
        "online" to bus.connected(o.id),
        "msg" to note?.first, "source" to note?.second,
        "req_ts" to (if (withNote) people.followTs["${o.id}>${me.id}"] else people.followTs["${me.id}>${o.id}"]),
    )
}

// ── album ──

private fun Store.photosOf(a: Long) = people.photos.getOrPut(a) { CopyOnWriteArrayList() }

private fun Store.albumsOf(a: Long) = people.albums.getOrPut(a) { CopyOnWriteArrayList() }

private fun Store.canSee(p: PhotoRec, owner: Account, viewer: Account?): Boolean = when {
    viewer?.id == owner.id -> true
    p.visibility == "wall" -> true
    p.visibility == "circle" -> viewer != null && isFriend(owner.id, viewer.id)
    else -> false
}

private fun photoJson(p: PhotoRec) = linkedMapOf(
    "url" to p.url, "kind" to p.kind, "ts" to p.ts, "wall" to (p.visibility == "wall"),
    "circle" to (p.visibility == "circle"), "star" to p.star, "album" to (p.album ?: "default"),
)

private fun Store.albumGroupsJson(owner: Account, visible: List<PhotoRec>): List<Map<String, Any?>> {
    val def = linkedMapOf<String, Any?>(
        "id" to "default", "name" to "默认相册",
        "cover" to (people.defaultCover[owner.id] ?: visible.firstOrNull { it.album == null }?.url),
        "count" to visible.count { it.album == null }, "ts" to owner.createdAt / 1000,
    )
    return listOf(def) + albumsOf(owner.id).map { g ->
        linkedMapOf<String, Any?>("id" to g.id, "name" to g.name, "cover" to (g.cover ?: visible.firstOrNull { it.album == g.id }?.url),
            "count" to visible.count { it.album == g.id }, "ts" to g.ts)
    }
}

private fun Store.myPhoto(a: Account, url: String?): PhotoRec =
    photosOf(a.id).firstOrNull { it.url == url?.trim() } ?: throw ApiError(404, "相册里没有这张")

private fun Store.myAlbumId(a: Account, id: String?): String? {
    val aid = id?.trim().orEmpty()
    if (aid.isEmpty() || aid == "default" || aid == "all") return null
    if (albumsOf(a.id).none { it.id == aid }) throw ApiError(404, "相册不存在")
    return aid
}

/** A stored upload (its /files/... path, absolute or not); null when no such file was uploaded. */
private fun Store.uploaded(url: String?): StoredFile? {
    val path = url?.trim()?.substringAfter("/files/", "")?.takeIf { it.isNotEmpty() } ?: return null
    return file(path.substringBefore('/'), path.substringAfter('/'))
}

// ── profile ──

private fun Store.levelJson(a: Account): Map<String, Any?>? = branchByKey(a.branch)?.let {
    linkedMapOf("name" to it.name, "icon" to null, "color" to null, "branch_abbr" to it.abbr)
}

private fun Store.verified(a: Long): Boolean = people.verif[a]?.values?.any { it.status == "verified" } == true

private fun Store.charmOf(a: Long): Int = encounter.charm.filter { it.to == a }.sumOf { it.amount }.toInt()

private fun Store.wealthOf(a: Long): Int = encounter.gifts.filter { it.from == a }.sumOf { it.amount }

private fun Store.profileJson(t: Account, viewer: Account?): Map<String, Any?> {
    val self = viewer?.id == t.id
    val visible = photosOf(t.id).filter { canSee(it, t, viewer) }
    val posts = people.postsOf?.invoke(t, viewer).orEmpty()
    val b = branchByKey(t.branch)
    val followers = followersOf(t.id)
    val following = followingOf(t.id)
    return linkedMapOf(
        "ok" to true, "self" to self, "nick" to t.nick, "anon" to t.anon, "avatar" to t.avatar, "uid" to t.uid,
        "cover" to people.cover[t.id], "signature" to people.signature[t.id],
        "n_posts" to posts.size,
        "likes_received" to posts.sumOf { (it["likes"] as? Number)?.toInt() ?: 0 },
        "posts" to posts,
        "visitors" to people.visits[t.id].orEmpty().size,
        "n_photos" to visible.size,
        "following_n" to following.size, "followers_n" to followers.size,
        "mutual_n" to following.count { isFollowing(it.id, t.id) },
        "charm" to charmOf(t.id), "wealth" to wealthOf(t.id),
        "level" to levelJson(t),
        "real_person_verified" to verified(t.id),
        "xp_tags" to smTop(t.id)?.let { listOf(it.second) }.orEmpty(),
        "gender" to t.gender, "age" to ageOf(t.birth), "city" to people.city[t.id],
        "branch" to t.branch, "branch_name" to b?.name, "branch_abbr" to b?.abbr,
        "is_admin" to (t.isOwner || t.isModerator),
    )
}

// ── personality test ──

private val SM_ARCHETYPES = listOf(
    Triple("guide", "引导者", "喜欢定规矩、带方向"),
    Triple("guardian", "守护者", "看重照顾与责任"),
    Triple("devotee", "追随者", "在交付与信任里安定"),
    Triple("explorer", "探索者", "好奇、爱尝试新东西"),
)

/** Archetype → branch key its result suggests. */
private val SM_ROLE = mapOf("guide" to "dom", "guardian" to "dom", "devotee" to "sub", "explorer" to "switch")

private val SM_QUESTIONS = listOf(
    Triple("q1", "我享受为两个人的事情做决定", mapOf("guide" to 2, "guardian" to 1)),
    Triple("q2", "对方开心比我自己开心更重要", mapOf("guardian" to 2, "devotee" to 1)),
    Triple("q3", "被信任的人安排会让我放松", mapOf("devotee" to 2)),
    Triple("q4", "我愿意尝试没做过的玩法", mapOf("explorer" to 2)),
    Triple("q5", "规则清楚的关系让我安心", mapOf("guide" to 1, "devotee" to 1)),
    Triple("q6", "我会记住对方的每个小习惯", mapOf("guardian" to 2)),
    Triple("q7", "角色可以随心情切换", mapOf("explorer" to 2)),
    Triple("q8", "我喜欢被需要的感觉", mapOf("guardian" to 1, "guide" to 1)),
)

private val SM_OPTIONS = listOf("完全不符", "不太符合", "一般", "比较符合", "完全符合")

/** Percent per archetype from answers 0..4. */
private fun smScores(ans: Map<String, Int>): Map<String, Int> {
    val raw = SM_ARCHETYPES.associate { it.first to 0 }.toMutableMap()
    val max = SM_ARCHETYPES.associate { it.first to 0 }.toMutableMap()
    for ((id, _, w) in SM_QUESTIONS) {
        val v = (ans[id] ?: continue).coerceIn(0, 4)
        w.forEach { (k, n) -> raw[k] = raw.getValue(k) + v * n; max[k] = max.getValue(k) + 4 * n }
    }
    return raw.mapValues { (k, v) -> if (max.getValue(k) == 0) 0 else v * 100 / max.getValue(k) }
}

/** The top archetype (key, name) of a finished test. */
private fun Store.smTop(a: Long): Pair<String, String>? {
    val ans = people.smAnswers[a] ?: return null
    val s = smScores(ans)
    val k = s.maxByOrNull { it.value }?.key ?: return null
    return k to SM_ARCHETYPES.first { it.first == k }.second
}

private fun Store.smResultJson(a: Long): Map<String, Any?> {
    val ans = people.smAnswers[a] ?: return linkedMapOf("ok" to true, "done" to false, "answered" to 0)
    val s = smScores(ans)
    val list = SM_ARCHETYPES.map { linkedMapOf("key" to it.first, "name" to it.second, "desc" to it.third, "pct" to s[it.first]) }
        .sortedByDescending { it["pct"] as Int }
    return linkedMapOf(
        "ok" to true, "done" to true, "archetypes" to list, "top" to list.first(), "answered" to ans.size,
        "ts" to people.smTs[a]?.let { Instant.ofEpochSecond(it).atZone(ZoneId.systemDefault()).toLocalDateTime().toString() },
    )
}

// ── verification ──

private fun Store.verifOf(a: Long) = people.verif.getOrPut(a) { ConcurrentHashMap() }

private fun verifJson(v: VerifRec) = linkedMapOf(
    "type" to v.type, "status" to v.status, "verified" to (v.status == "verified"), "pending" to (v.status == "pending"),
    "reject_reason" to v.rejectReason, "submit_at" to v.submitAt, "visibility" to "self",
    "photo" to v.photo, "front" to v.front, "back" to v.back,
)

private fun Store.realLog(a: Long, action: String, note: String?) {
    people.realLog.getOrPut(a) { CopyOnWriteArrayList() }.add(linkedMapOf("action" to action, "note" to note, "by" to "system", "ts" to now() / 1000))
}

/** Checks a submitted photo is an uploaded image of this member. */
private fun Store.checkImage(a: Account, url: String?, what: String): String {
    val f = uploaded(url) ?: throw ApiError(400, "请先上传$what")
    if (!f.contentType.startsWith("image/")) throw ApiError(400, "$what 要是照片")
    if (f.owner != null && f.owner != a.id) throw ApiError(403, "只能用你自己上传的照片")
    return url!!.trim()
}

// ── invite rule ──

/*
 * An invitee who registered with a member's code and, by the end of the window, has published the
 * card and a first post (registering is the one login asked for) brings the inviter
 * INVITE_REWARD_PER 星尘 and themself INVITE_REWARD_INVITEE; otherwise the reward expires. The
 * window is judged when the inviter next opens the invite page after it has passed.
 */
private const val INVITE_REWARD_PER = 50
private const val INVITE_REWARD_INVITEE = 30
private const val INVITE_WINDOW_DAYS = 7
private const val INVITE_MIN_ACTIVE_DAYS = 1
private const val INVITE_WINDOW_MS = INVITE_WINDOW_DAYS * 86_400_000L

private fun Store.settleInvite(inviter: Account, inv: Account) {
    val active = !inv.deactivated && people.onboard[inv.id]?.published == true && people.postsOf?.invoke(inv, inv).orEmpty().isNotEmpty()
    if (people.inviteOutcome.putIfAbsent(inv.id, if (active) "settled" else "expired") != null || !active) return
    credit(inviter, COIN_SYSTEM, INVITE_REWARD_PER, "invite", "邀请 ${inv.nick}", inv.anon)
    credit(inv, COIN_SYSTEM, INVITE_REWARD_INVITEE, "invited", "受邀奖励", inviter.anon)
}

// ── onboarding card ──

private val ONBOARD_REQUIRED = listOf("gender", "birth", "city", "archetype", "want_role", "about", "cover")

private fun Store.onboardJson(a: Account): Map<String, Any?> {
    val rec = people.onboard[a.id]
    val f = rec?.fields.orEmpty()
    val missing = ONBOARD_REQUIRED.filter { k -> f[k].let { it == null || (it is String && it.isBlank()) } }
    val age = ageOf(f["birth"] as? String ?: a.birth)
    val photos = (f["photos"] as? List<*>)?.map { it.toString() }.orEmpty()
    val fields = linkedMapOf<String, Any?>("nick" to a.nick, "age" to age, "adult" to (age?.let { it >= 18 }), "verified" to verified(a.id),
        "wall_photos" to photosOf(a.id).filter { it.visibility == "wall" && it.kind == "image" }.map { it.url })
    fields.putAll(f)
    val roleLine = listOfNotNull(f["archetype"] as? String, f["want_role"] as? String).filter { it.isNotBlank() }.joinToString(" · ")
    return linkedMapOf(
        "ok" to true,
        "state" to when { rec == null -> "new"; rec.published -> "published"; else -> "draft" },
        "audit" to if (rec?.published == true) "passed" else null,
        "completeness" to linkedMapOf("done" to ONBOARD_REQUIRED.size - missing.size, "total" to ONBOARD_REQUIRED.size, "missing" to missing),
        "fields" to fields, "adult" to (age?.let { it >= 18 }), "can_publish" to (missing.isEmpty() && (age ?: 0) >= 18),
        "card_id" to rec?.cardId,
        // Only a published card has a preview; the wizard reads one as "already published".
        "preview" to if (rec?.published != true) null
            else linkedMapOf("nick" to a.nick, "role_line" to roleLine, "about" to f["about"], "photos" to photos, "audit" to "passed"),
    )
}

private val CONTACT = Regex("(微信|vx|wx|qq|QQ|\\b1\\d{10}\\b)")

// ── dog tags ──

private fun Store.dogtagJson(t: Account, viewer: Account?): Map<String, Any?> {
    val tag = people.dogtags[t.id].orEmpty()
    val self = viewer?.id == t.id
    val b = branchByKey(t.branch)
    val posts = people.postsOf?.invoke(t, viewer).orEmpty()
    val wall = photosOf(t.id).filter { canSee(it, t, viewer) }
    fun s(k: String) = (tag[k] as? String)?.takeIf { it.isNotBlank() }
    return linkedMapOf(
        "ok" to true, "nick" to t.nick, "is_self" to self, "no" to t.uid, "code" to if (self) s("code") else null,
        "breed" to s("breed"), "call" to (s("call") ?: t.nick), "skin" to s("skin"), "role" to (s("role") ?: t.role),
        "branch" to t.branch, "branch_name" to b?.name, "branch_abbr" to b?.abbr,
        "lv" to 1 + followersOf(t.id).size / 5, "n_posts" to posts.size,
        "likes_received" to posts.sumOf { (it["likes"] as? Number)?.toInt() ?: 0 }, "posts" to posts,
        "badges" to listOfNotNull(
            if (verified(t.id)) linkedMapOf("k" to "real", "t" to "真人认证") else null,
            smTop(t.id)?.let { linkedMapOf("k" to "sm", "t" to "测试结果 · ${it.second}") },
        ),
        "archive_photos" to wall.filter { it.kind == "image" }.map { it.url },
        "archive_videos" to wall.filter { it.kind == "video" }.map { it.url },
        // The tag card's answers are shown to the owner only.
        "tag" to if (self) tag else null,
    )
}

private fun Context.viewerOrMe(store: Store, name: String?): Pair<Account, Account?> {
    val viewer = accountOrNull(store)
    val t = if (name.isNullOrBlank()) viewer ?: throw ApiError(401, "登录已过期，请重新登录") else store.member(name)
    return t to viewer
}

fun registerPeopleRoutes(app: Javalin, store: Store) {

    // ── profile ──

    app.get("/api/space/profile") { ctx ->
        val (t, viewer) = ctx.viewerOrMe(store, ctx.queryParam("anon"))
        if (viewer != null && store.isBlocked(t.id, viewer.id)) throw ApiError(403, "对方已把你拉黑")
        ctx.json(store.profileJson(t, viewer))
    }

    app.post("/api/space/visit") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("anon"))
        if (t.id != me.id) {
            val list = store.people.visits.getOrPut(t.id) { CopyOnWriteArrayList() }
            synchronized(list) {
                list.removeIf { it.visitor == me.id }
                list.add(VisitRec(me.id, store.now() / 1000))
            }
            store.recordCharm(t, "visit", 1.0, me)
        }
        ctx.ok()
    }

    app.get("/api/space/visitors") { ctx ->
        val me = ctx.account(store)
        val anon = ctx.queryParam("anon")
        if (!anon.isNullOrBlank() && store.member(anon).id != me.id) throw ApiError(403, "只能看自己的访客")
        val list = store.people.visits[me.id].orEmpty().sortedByDescending { it.ts }
            .mapNotNull { v -> store.accounts[v.visitor]?.takeIf { !it.deactivated }?.let { a -> linkedMapOf("nick" to a.nick, "anon" to a.anon, "avatar" to a.avatar, "ts" to v.ts) } }
        ctx.ok("items" to list, "count" to list.size)
    }

    app.get("/api/uid/search") { ctx ->
        val me = ctx.account(store)
        val q = ctx.queryParam("q")?.trim().orEmpty()
        if (q.isEmpty()) throw ApiError(400, "输入 Gleipnir号 或昵称")
        val hits = store.activeAccounts().filter { it.uid == q || it.anon == q || it.nick.contains(q, ignoreCase = true) }
            .sortedBy { if (it.uid == q || it.nick.equals(q, true)) 0 else 1 }.take(20)
        ctx.ok("items" to hits.map { a ->
            linkedMapOf("uid" to a.uid, "nick" to a.nick, "anon" to a.anon, "avatar" to a.avatar,
                "exact" to (a.uid == q || a.nick.equals(q, true) || a.anon == q), "self" to (a.id == me.id))
        })
    }

    app.post("/api/me/profile") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        b.str("gender")?.trim()?.let {
            if (it !in setOf("male", "female")) throw ApiError(400, "性别只能是男或女")
            a.gender = it
        }
        b.str("city")?.trim()?.let { if (it.isEmpty()) { store.people.city.remove(a.id) } else { store.people.city[a.id] = it.take(20) } }
        b.str("birthday")?.trim()?.let {
            val age = ageOf(it) ?: throw ApiError(400, "生日格式是 yyyy-MM-dd")
            if (age < 18) throw ApiError(403, "未满 18 岁")
            a.birth = it
        }
        ctx.json(mePayload(a) + ("city" to store.people.city[a.id]))
    }

    app.post("/api/me/home") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        b.str("cover")?.trim()?.let { if (it.isEmpty()) { store.people.cover.remove(a.id) } else { store.people.cover[a.id] = it } }
        b.str("signature")?.trim()?.let {
            if (it.length > 60) throw ApiError(400, "签名最多 60 字")
            if (it.isEmpty()) { store.people.signature.remove(a.id) } else { store.people.signature[a.id] = it }
        }
        ctx.ok("cover" to store.people.cover[a.id], "signature" to store.people.signature[a.id])
    }

    app.post("/api/me/nick") { ctx ->
        val a = ctx.account(store)
        val nick = ctx.jsonBody().str("nick")?.trim().orEmpty()
        if (nick.length !in 2..16) throw ApiError(400, "昵称要 2-16 字")
        synchronized(store) {
            val other = store.accountByNick(nick)
            if (other != null && other.id != a.id) throw ApiError(409, "这个昵称已经有人用了")
            a.nick = nick
        }
        ctx.ok("msg" to "昵称已改为「$nick」")
    }

    app.post("/api/me/location") { ctx ->
        val a = ctx.account(store)
        a.showLocation = ctx.jsonBody().bool("on") ?: throw ApiError(400, "缺少 on")
        ctx.ok("msg" to if (a.showLocation) "已开启位置共享" else "已关闭位置共享")
    }

    // ── follow ──

    app.post("/api/follow") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("anon"))
        store.follow(me, t)
        ctx.json(store.followStateJson(me, t))
    }

    app.post("/api/unfollow") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("anon"))
        store.unfollow(me.id, t.id)
        ctx.json(store.followStateJson(me, t))
    }

    app.post("/api/follower/remove") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("anon"))
        store.unfollow(t.id, me.id)
        ctx.json(store.followStateJson(me, t))
    }

    app.get("/api/follow/list") { ctx ->
        val (t, _) = ctx.viewerOrMe(store, ctx.queryParam("nick"))
        val which = ctx.queryParam("which") ?: "following"
        val list = when (which) {
            "following" -> store.followingOf(t.id)
            "followers" -> store.followersOf(t.id)
            "mutual" -> store.followingOf(t.id).filter { store.isFollowing(it.id, t.id) }
            else -> throw ApiError(400, "which 只能是 following / followers / mutual")
        }
        ctx.ok("which" to which, "list" to list.map(::followItem))
    }

    app.get("/api/follow/state") { ctx ->
        val me = ctx.account(store)
        ctx.json(store.followStateJson(me, store.member(ctx.queryParam("target"))))
    }

    // ── friends ──

    app.get("/api/friend/state") { ctx ->
        val me = ctx.account(store)
        ctx.json(store.friendStateJson(me, store.member(ctx.queryParam("target"))))
    }

    app.get("/api/friend/list") { ctx ->
        val me = ctx.account(store)
        val following = store.followingOf(me.id)
        val followers = store.followersOf(me.id)
        val blocked = store.people.blocks[me.id].orEmpty().mapNotNull { store.accounts[it] }
        ctx.ok(
            "friends" to following.filter { store.isFollowing(it.id, me.id) }.map { store.friendJson(me, it, false) },
            "sent" to following.filter { !store.isFollowing(it.id, me.id) }.map { store.friendJson(me, it, false) },
            "requests" to followers.filter { !store.isFollowing(me.id, it.id) }.map { store.friendJson(me, it, true) },
            "blacklist" to blocked.map { store.friendJson(me, it, false) },
        )
    }

    app.post("/api/friend/add") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val target = b.str("target")?.trim().orEmpty()
        val t = if (b.str("type") == "uid") store.activeAccounts().firstOrNull { it.uid == target } ?: throw ApiError(404, "没有这个 Gleipnir号")
        else store.member(target)
        store.follow(me, t)
        store.people.requestNote["${me.id}>${t.id}"] = b.str("msg").orEmpty().take(60) to "搜索"
        val remark = b.str("remark").orEmpty().take(20)
        val group = b.str("group").orEmpty().take(20)
        if (remark.isNotBlank() || group.isNotBlank()) store.people.remarks["${me.id}>${t.id}"] = remark to group
        ctx.json(store.friendStateJson(me, t))
    }

    app.post("/api/friend/accept") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("nick"))
        if (!store.isFollowing(t.id, me.id)) throw ApiError(404, "对方没有向你发好友申请")
        store.follow(me, t)
        ctx.json(store.friendStateJson(me, t))
    }

    app.post("/api/friend/reject") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("nick"))
        store.unfollow(t.id, me.id)
        ctx.json(store.friendStateJson(me, t))
    }

    // Withdraws my request, or ends a friendship on both sides.
    app.post("/api/friend/remove") { ctx ->
        val me = ctx.account(store)
        val t = store.member(ctx.jsonBody().str("nick"))
        if (store.isFriend(me.id, t.id)) store.unfollow(t.id, me.id)
        store.unfollow(me.id, t.id)
        store.people.remarks.remove("${me.id}>${t.id}")
        ctx.json(store.friendStateJson(me, t))
    }

    app.post("/api/friend/remark") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val t = store.member(b.str("key"))
        val remark = b.str("remark").orEmpty().trim().take(20)
        val group = b.str("group").orEmpty().trim().take(20)
        store.people.remarks["${me.id}>${t.id}"] = remark to group
        ctx.ok("remark" to remark, "group" to group)
    }

    fun block(me: Account, t: Account, on: Boolean) {
        if (t.id == me.id) throw ApiError(400, "不能拉黑自己")
        val set = store.people.blocks.getOrPut(me.id) { ConcurrentHashMap.newKeySet() }
        if (on) {
            set.add(t.id)
            store.unfollow(me.id, t.id)
            store.unfollow(t.id, me.id)
        } else set.remove(t.id)
    }

    app.post("/api/friend/block") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val on = b.bool("block") ?: true
        block(me, store.member(b.str("anon")), on)
        ctx.ok("msg" to if (on) "已拉黑" else "已解除拉黑")
    }

    // ── album ──

    app.get("/api/me/album") { ctx ->
        val (t, viewer) = ctx.viewerOrMe(store, ctx.queryParam("anon"))
        val all = store.photosOf(t.id).sortedByDescending { it.ts }
        val visible = all.filter { store.canSee(it, t, viewer) }
        val aid = ctx.queryParam("aid")?.trim().orEmpty()
        val shown = when (aid) {
            "", "all" -> visible
            "default" -> visible.filter { it.album == null }
            else -> visible.filter { it.album == aid }
        }
        ctx.ok(
            "items" to shown.map(::photoJson), "albums" to store.albumGroupsJson(t, visible), "count" to shown.size,
            "self" to (viewer?.id == t.id), "aid" to aid.ifEmpty { null },
            "unlocked" to (viewer != null && (viewer.id == t.id || store.isFriend(t.id, viewer.id))),
            "circle_locked" to all.count { it.visibility == "circle" && !store.canSee(it, t, viewer) },
        )
    }

    app.post("/api/me/album/add") { ctx ->
        val a = ctx.account(store)
        val url = ctx.jsonBody().str("url")?.trim().orEmpty()
        val f = store.uploaded(url) ?: throw ApiError(400, "先上传照片再加入相册")
        if (f.owner != null && f.owner != a.id) throw ApiError(403, "只能加入你自己上传的照片")
        val list = store.photosOf(a.id)
        synchronized(list) {
            if (list.none { it.url == url }) list.add(PhotoRec(url, if (f.contentType.startsWith("video/")) "video" else "image", store.now() / 1000))
        }
        ctx.ok("total" to list.size)
    }

    app.post("/api/me/album/create") { ctx ->
        val a = ctx.account(store)
        val name = ctx.jsonBody().str("name")?.trim().orEmpty()
        if (name.isEmpty() || name.length > 16) throw ApiError(400, "相册名要 1-16 字")
        val groups = store.albumsOf(a.id)
        if (groups.size >= 30) throw ApiError(400, "相册太多了")
        val g = AlbumRec(store.randomHex(5), name, store.now() / 1000)
        groups.add(g)
        ctx.ok("id" to g.id, "name" to g.name)
    }

    app.post("/api/me/album/rename") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val name = b.str("name")?.trim().orEmpty()
        if (name.isEmpty() || name.length > 16) throw ApiError(400, "相册名要 1-16 字")
        val id = store.myAlbumId(a, b.str("album_id")) ?: throw ApiError(400, "默认相册不能改名")
        store.albumsOf(a.id).first { it.id == id }.name = name
        ctx.ok("id" to id, "name" to name)
    }

    app.post("/api/me/album/delete") { ctx ->
        val a = ctx.account(store)
        val id = store.myAlbumId(a, ctx.jsonBody().str("album_id")) ?: throw ApiError(400, "默认相册不能删除")
        val moved = store.photosOf(a.id).filter { it.album == id }.onEach { it.album = null }.size
        store.albumsOf(a.id).removeIf { it.id == id }
        ctx.ok("id" to id, "moved" to moved)
    }

    app.post("/api/me/album/move") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.myPhoto(a, b.str("url"))
        p.album = store.myAlbumId(a, b.str("album_id"))
        ctx.ok("album" to (p.album ?: "default"), "moved" to 1)
    }

    app.post("/api/me/album/cover") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.myPhoto(a, b.str("url"))
        when (val id = store.myAlbumId(a, b.str("album_id"))) {
            null -> store.people.defaultCover[a.id] = p.url
            else -> store.albumsOf(a.id).first { it.id == id }.cover = p.url
        }
        ctx.ok()
    }

    app.post("/api/me/album/star") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.myPhoto(a, b.str("url"))
        p.star = b.bool("star") ?: !p.star
        ctx.ok("star" to p.star)
    }

    app.post("/api/me/album/wall-toggle") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.myPhoto(a, b.str("url"))
        val v = b.str("visibility")?.trim()
        if (v !in setOf("wall", "circle", "private")) throw ApiError(400, "可见范围只能是 wall / circle / private")
        p.visibility = v!!
        ctx.ok()
    }

    app.post("/api/me/album/remove") { ctx ->
        val a = ctx.account(store)
        val p = store.myPhoto(a, ctx.jsonBody().str("url"))
        store.photosOf(a.id).remove(p)
        store.albumsOf(a.id).filter { it.cover == p.url }.forEach { it.cover = null }
        store.people.defaultCover.remove(a.id, p.url)
        ctx.ok("total" to store.photosOf(a.id).size)
    }

    // My uploads, newest first; the app sends its stored code and nick, the token wins when present.
    app.get("/api/my-gallery") { ctx ->
        val a = ctx.accountOrNull(store) ?: run {
            val byNick = store.accountByNick(ctx.queryParam("nick").orEmpty())
            byNick?.takeIf { !it.deactivated && it.code.equals(ctx.queryParam("code").orEmpty(), ignoreCase = true) }
                ?: throw ApiError(401, "登录已过期，请重新登录")
        }
        val inAlbum = store.photosOf(a.id).map { it.url }.toSet()
        val items = store.files.values.filter { it.owner == a.id && (it.contentType.startsWith("image/") || it.contentType.startsWith("video/")) }
            .sortedByDescending { it.createdAt }
            .map { f ->
                linkedMapOf(
                    "url" to f.url, "kind" to if (f.contentType.startsWith("video/")) "video" else "image",
                    "uploaded_at" to Instant.ofEpochMilli(f.createdAt).atZone(ZoneId.systemDefault()).toLocalDateTime().toString(),
                    "removable" to false, "toggleable" to false,
                    "source" to if (f.url in inAlbum) "album" else f.kind,
                )
            }
        ctx.ok("items" to items)
    }

    // ── dog tags ──

    app.get("/api/dogtag") { ctx ->
        val name = ctx.queryParam("anon")?.takeIf { it.isNotBlank() } ?: ctx.queryParam("nick")
        val (t, viewer) = ctx.viewerOrMe(store, name)
        ctx.json(store.dogtagJson(t, viewer))
    }

    app.post("/api/dogtag") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val merged = store.people.dogtags[a.id].orEmpty().toMutableMap()
        b.forEach { (k, v) ->
            val s = v?.toString()?.trim().orEmpty()
            if (s.isEmpty()) { merged.remove(k) } else { merged[k] = s.take(300) }
        }
        store.people.dogtags[a.id] = merged
        ctx.ok("nick" to a.nick, "msg" to "狗牌已保存", "tag" to merged)
    }

    // ── real person / verification ──

    app.get("/api/me/realperson") { ctx ->
        val a = ctx.account(store)
        val v = store.verifOf(a.id)
        val best = v.values.firstOrNull { it.status == "verified" } ?: v.values.firstOrNull { it.status == "pending" } ?: v.values.firstOrNull()
        ctx.ok(
            "verified" to store.verified(a.id), "pending" to (v.values.any { it.status == "pending" }),
            "photo" to best?.photo, "submit_at" to best?.submitAt, "reject_reason" to best?.rejectReason,
            "history" to store.people.realLog[a.id].orEmpty().reversed(),
        )
    }

    app.post("/api/me/realperson/submit_video") { ctx ->
        val a = ctx.account(store)
        val part = ctx.uploadedFiles().firstOrNull() ?: throw ApiError(400, "没有收到视频")
        val bytes = part.content().use { it.readBytes() }
        if (bytes.size < 1024) throw ApiError(400, "视频太短了，重新录一段")
        val type = part.contentType()?.takeIf { it.startsWith("video/") } ?: "video/mp4"
        val f = store.putFile("verify", "mp4", type, bytes, a.id)
        val r = store.verifOf(a.id).getOrPut("video") { VerifRec("video") }
        r.photo = f.url; r.submitAt = store.now() / 1000; r.status = "verified"; r.rejectReason = null
        store.realLog(a.id, "verified", "视频")
        ctx.ok("pending" to false, "verified" to true, "auto_rejected" to false, "message" to "已通过真人认证")
    }

    app.get("/api/me/verification") { ctx ->
        val a = ctx.account(store)
        val v = store.verifOf(a.id)
        ctx.ok("channels" to listOf("selfie", "idcard", "video").map { verifJson(v[it] ?: VerifRec(it)) })
    }

    app.post("/api/me/verification/submit") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val type = b.str("type")
        val r = when (type) {
            "selfie" -> VerifRec("selfie").also { it.photo = store.checkImage(a, b.str("photo"), "自拍") }
            "idcard" -> VerifRec("idcard").also {
                it.front = store.checkImage(a, b.str("front"), "证件正面")
                it.back = store.checkImage(a, b.str("back"), "证件反面")
            }
            else -> throw ApiError(400, "不支持的认证方式")
        }
        // A photo or ID waits for a reviewer's eye (the app says 等平台审核); only the video passes at once.
        r.submitAt = store.now() / 1000
        r.status = "pending"
        store.verifOf(a.id)[type!!] = r
        store.realLog(a.id, "submit", type)
        ctx.ok("channel" to verifJson(r))
    }

    // ── invite ──

    app.get("/api/invite/mine") { ctx ->
        val a = ctx.account(store)
        val invited = store.accounts.values.filter { it.invitedBy == a.id }.sortedByDescending { it.createdAt }
        invited.filter { !store.people.inviteOutcome.containsKey(it.id) && store.now() >= it.createdAt + INVITE_WINDOW_MS }
            .forEach { inv -> store.settleInvite(a, inv) }
        val earned = store.wallet.ledger[a.id].orEmpty().filter { it.reason == "invite" }.sumOf { it.delta }
        ctx.ok(
            "code" to a.inviteCode, "link" to inviteLink(ctx, a), "count" to invited.size,
            "reward_total" to earned, "reward_per" to INVITE_REWARD_PER, "reward_invitee" to INVITE_REWARD_INVITEE,
            "window_days" to INVITE_WINDOW_DAYS, "min_active_days" to INVITE_MIN_ACTIVE_DAYS,
            "list" to invited.map {
                val outcome = store.people.inviteOutcome[it.id]
                linkedMapOf("nick" to it.nick, "anon" to it.anon, "ts" to it.createdAt / 1000, "kind" to "register",
                    "status" to (outcome ?: if (it.deactivated) "left" else "pending"),
                    "reward" to INVITE_REWARD_PER.takeIf { outcome == "settled" }, "reward_pending" to INVITE_REWARD_PER,
                    "deadline" to (it.createdAt + INVITE_WINDOW_MS) / 1000)
            },
        )
    }

    // ── onboarding card ──

    app.get("/api/onboard/card") { ctx -> ctx.json(store.onboardJson(ctx.account(store))) }

    app.post("/api/onboard/card") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val publish = b.bool("publish") == true
        val text = listOf("about", "idea").joinToString(" ") { b.str(it).orEmpty() }
        if (CONTACT.containsMatchIn(text)) throw ApiError(422, "简介里不能留联系方式")
        val rec = store.people.onboard.getOrPut(a.id) { OnboardRec() }
        synchronized(rec) {
            b.forEach { (k, v) ->
                if (k == "publish") return@forEach
                when (v) {
                    null -> { rec.fields.remove(k) }
                    is String -> { if (v.isBlank()) { rec.fields.remove(k) } else { rec.fields[k] = v.trim().take(500) } }
                    is List<*> -> { rec.fields[k] = v.mapNotNull { it?.toString()?.trim()?.takeIf { s -> s.isNotEmpty() } }.take(9) }
                    else -> { rec.fields[k] = v }
                }
            }
            (rec.fields["gender"] as? String)?.takeIf { it in setOf("male", "female") }?.let { a.gender = it }
            (rec.fields["city"] as? String)?.let { store.people.city[a.id] = it }
            (rec.fields["birth"] as? String)?.takeIf { ageOf(it) != null }?.let { a.birth = it }
            if (publish) {
                val j = store.onboardJson(a)
                if ((ageOf(a.birth) ?: 0) < 18) throw ApiError(403, "未满 18 岁不能发布名片")
                if (j["can_publish"] != true) throw ApiError(400, "资料还没填全")
                rec.published = true
                if (rec.cardId == null) rec.cardId = store.randomHex(6)
            }
        }
        ctx.json(store.onboardJson(a))
    }

    // ── personality test ──

    app.get("/api/smtest") { ctx ->
        val a = ctx.account(store)
        val done = store.people.smAnswers.containsKey(a.id)
        ctx.ok(
            "title" to "关系倾向测试", "desc" to "凭第一感觉作答，没有对错。", "options" to SM_OPTIONS,
            "questions" to SM_QUESTIONS.map { (id, text, w) -> linkedMapOf("id" to id, "text" to text, "weights" to w) },
            "archetypes" to SM_ARCHETYPES.map { linkedMapOf("key" to it.first, "name" to it.second, "desc" to it.third) },
            "done" to done, "result" to if (done) store.smResultJson(a.id) else null,
        )
    }

    app.post("/api/smtest/submit") { ctx ->
        val a = ctx.account(store)
        val ans = ctx.jsonBody().mapNotNull { (k, v) -> (v as? Number)?.toInt()?.let { k to it.coerceIn(0, SM_OPTIONS.size - 1) } }
            .filter { (k, _) -> SM_QUESTIONS.any { it.first == k } }.toMap()
        if (ans.size < SM_QUESTIONS.size) throw ApiError(400, "还有 ${SM_QUESTIONS.size - ans.size} 题没答")
        store.people.smAnswers[a.id] = ans
        store.people.smTs[a.id] = store.now() / 1000
        store.smTop(a.id)?.let { a.role = SM_ROLE[it.first] }
        ctx.json(store.smResultJson(a.id))
    }
}
