/*
 * Backend stand-in for local runs and tests: posts — the plaza feed (topics, sort, follow mode),
 * post detail, publishing (text, media, poll, price, flash), likes, comments and replies, paid
 * unlock, flash open/tick/receipts/recall, favorites (liked posts), prune, bumps, hiding my own post,
 * reports (a reported post is kept from the public), owner delete and ban, and the review queue
 * (submit / approve / reject). Browse history is local to the app.
 */
package stubs.server

import io.javalin.Javalin
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PostComment(
    val id: String, val author: Long, val text: String, val replyTo: String?, val img: String?,
    val media: List<Map<String, String>>, val ts: Long,
)

class PostRec(
    val id: String, val author: Long, val text: String, val named: Boolean,
    val files: List<Map<String, String>>, val topic: String, val price: Int, val flash: Boolean,
    val flashSec: Int, val visibility: String?, val expireAt: Long?, val ts: Long,
    val pollQuestion: String?, val pollOptions: List<String>, val pollMulti: Boolean,
) {
    val likes: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val comments = CopyOnWriteArrayList<PostComment>()
    val paid: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** voter → chosen option indexes. */
    val votes = ConcurrentHashMap<Long, List<Int>>()
    /** "viewer:idx" → seconds of flash viewing left. */
    val flashLeft = ConcurrentHashMap<String, Double>()
    /** viewer → times opened. */
    val flashViews = ConcurrentHashMap<Long, Int>()
    @Volatile var recalled = false
    @Volatile var deleted: String? = null
    /** Members who bumped it (上墙); each counts once. */
    val bumps: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** Hidden by its author from everyone else. */
    @Volatile var hidden = false
    /** Reported, so kept from everyone but its author. */
    @Volatile var reported = false
}

class ReportRec(val who: Long, val type: String, val target: String, val reason: String, val ts: Long)

class SubmitRec(val sid: String, val author: Long, val board: String, val text: String, val files: List<Map<String, String>>, val ts: Long) {
    @Volatile var status = "pending"
    @Volatile var note: String? = null
}

class PostState {
    val posts = ConcurrentHashMap<String, PostRec>()
    val submits = ConcurrentHashMap<String, SubmitRec>()
    val reports = CopyOnWriteArrayList<ReportRec>()
}

private val postStates: MutableMap<Store, PostState> = Collections.synchronizedMap(WeakHashMap())

val Store.posts: PostState get() = postStates.getOrPut(this) { PostState() }

/** Official topics offered to the composer; counts come from the posts. */
private val OFFICIAL_TOPICS = listOf("daily" to "日常", "share" to "分享", "ask" to "提问", "story" to "故事")

private fun Store.post(pid: String?): PostRec =
    posts.posts[pid ?: ""]?.takeIf { it.deleted == null } ?: throw ApiError(404, "帖子不存在或已删除")

private fun PostRec.visibleTo(store: Store, viewer: Account?): Boolean {
    if (deleted != null) return false
    if (viewer?.id == author) return true
    if (hidden || reported) return false
    if (expireAt != null && expireAt < store.now()) return false
    return when (visibility) {
        "fans" -> viewer != null && store.isFollowing(viewer.id, author)
        "friends" -> viewer != null && store.isFriend(viewer.id, author)
        else -> true
    }
}

private fun PostRec.locked(viewer: Account?): Boolean = price > 0 && viewer?.id != author && (viewer == null || viewer.id !in paid)

private fun PostRec.pollJson(viewer: Account?): Map<String, Any?>? {
    if (pollQuestion == null) return null
    val counts = IntArray(pollOptions.size)
    votes.values.forEach { v -> v.forEach { if (it in counts.indices) counts[it]++ } }
    return mapOf(
        "question" to pollQuestion,
        "options" to pollOptions.mapIndexed { i, t -> mapOf("text" to t, "votes" to counts[i]) },
        "multi" to pollMulti,
        "total" to votes.size,
        "voted" to (viewer?.let { votes[it.id] } ?: emptyList<Int>()),
        "closed" to false,
    )
}

private fun Store.authorOf(p: PostRec): Account? = accounts[p.author]

/** A feed card in the app's Post keys. */
private fun Store.postCard(p: PostRec, viewer: Account?): Map<String, Any?> {
    val a = authorOf(p)
    val locked = p.locked(viewer)
    val media = if (locked || p.flash) emptyList() else p.files
    return linkedMapOf(
        "id" to p.id, "author" to if (p.named) a?.nick else null, "anon" to a?.anon, "avatar" to a?.avatar,
        "text" to p.text,
        "images" to media.filter { it["kind"] == "image" }.map { it["url"] },
        "img_blur" to if (p.flash) p.files.filter { it["kind"] != "voice" }.map { "" } else null,
        "videos" to media.filter { it["kind"] == "video" }.map { it["url"] },
        "voices" to media.filter { it["kind"] == "voice" }.map { it["url"] },
        "voice_durs" to media.filter { it["kind"] == "voice" }.map { it["dur"]?.toIntOrNull() ?: 0 },
        "flash_videos" to if (p.flash) p.files.mapIndexedNotNull { i, f -> if (f["kind"] == "video") i else null } else null,
        "likes" to p.likes.size, "liked" to (viewer != null && viewer.id in p.likes),
        "comments" to p.comments.size, "ts" to p.ts / 1000.0, "named" to p.named,
        "mine" to (viewer?.id == p.author), "flash" to p.flash, "flash_sec" to p.flashSec, "recalled" to p.recalled,
        "price" to p.price, "paidCount" to p.paid.size, "paid" to (viewer != null && viewer.id in p.paid), "paidLocked" to locked,
        "topic" to p.topic, "topicLabel" to topicLabel(p.topic), "poll" to p.pollJson(viewer), "visible" to p.visibility,
    )
}

private fun topicLabel(id: String): String? = OFFICIAL_TOPICS.firstOrNull { it.first == id }?.second ?: id.ifBlank { null }

private fun Store.commentJson(p: PostRec, c: PostComment, viewer: Account?): Map<String, Any?> {
    val a = accounts[c.author]
    val replied = c.replyTo?.let { r -> p.comments.firstOrNull { it.id == r } }
    return linkedMapOf(
        "id" to c.id, "anon" to a?.anon, "avatar" to a?.avatar, "text" to c.text, "ts" to c.ts / 1000.0,
        "is_op" to (c.author == p.author),
        "deletable" to (viewer != null && (viewer.id == c.author || viewer.id == p.author || viewer.isOwner || viewer.isModerator)),
        "reply_to" to c.replyTo, "reply_anon" to replied?.let { accounts[it.author]?.anon },
        "img" to c.img, "media" to c.media,
    )
}

/** The detail view in the app's DetailPost keys. */
private fun Store.postDetail(p: PostRec, viewer: Account?): Map<String, Any?> {
    val locked = p.locked(viewer)
    val files = if (locked) emptyList() else p.files.mapIndexed { i, f ->
        if (p.flash && f["kind"] != "voice") mapOf("kind" to f["kind"], "idx" to i, "flash" to true)
        else mapOf("url" to f["url"], "kind" to f["kind"], "idx" to i, "dur" to f["dur"]?.toIntOrNull(), "circle" to (f["circle"] == "1"))
    }
    val gifts = postGifts(p.id)
    return postCard(p, viewer) + mapOf(
        "type" to "post", "files" to files, "n_comments" to p.comments.size,
        "comments" to p.comments.map { commentJson(p, it, viewer) },
        "gifts_received" to gifts, "gifts_count" to gifts.size, "hidden" to p.hidden,
        "n_bumps" to p.bumps.size, "alert" to (viewer != null && viewer.id in p.bumps),
    )
}

private fun Store.feed(viewer: Account?, sort: String, topic: String, mode: String): List<PostRec> {
    var list = posts.posts.values.filter { it.visibleTo(this, viewer) }
    if (topic.isNotBlank()) list = list.filter { it.topic == topic }
    if (mode == "follow") list = list.filter { viewer != null && isFollowing(viewer.id, it.author) }
    return if (sort == "hot") list.sortedByDescending { (it.likes.size + it.bumps.size) * 2 + it.comments.size }
    else list.sortedByDescending { it.ts }
}

private fun Store.requireMod(me: Account) {
    if (!me.isOwner && !me.isModerator) throw ApiError(403, "没有权限")
}

@Suppress("UNCHECKED_CAST")
private fun filesOf(raw: Any?): List<Map<String, String>> =
    (raw as? List<Any?>).orEmpty().mapNotNull { f ->
        (f as? Map<String, Any?>)?.mapNotNull { (k, v) -> v?.let { k to it.toString() } }?.toMap()?.takeIf { !it["url"].isNullOrBlank() }
    }.take(6)

fun registerPostRoutes(app: Javalin, store: Store) {
    store.people.postsOf = { owner, viewer ->
        store.posts.posts.values.filter { it.author == owner.id && it.visibleTo(store, viewer) }
            .sortedByDescending { it.ts }.map { store.postDetail(it, viewer) }
    }

    app.get("/api/plaza") { ctx ->
        val viewer = ctx.accountOrNull(store)
        val limit = ctx.queryParam("limit")?.toIntOrNull() ?: 200
        val list = store.feed(viewer, ctx.queryParam("sort").orEmpty(), ctx.queryParam("topic").orEmpty(), ctx.queryParam("mode").orEmpty())
        ctx.ok("items" to list.take(limit).map { store.postCard(it, viewer) })
    }

    app.get("/api/topics") { ctx ->
        val live = store.posts.posts.values.filter { it.deleted == null }
        val extra = live.map { it.topic }.filter { it.isNotBlank() && OFFICIAL_TOPICS.none { o -> o.first == it } }.distinct()
        val topics = OFFICIAL_TOPICS.map { (id, label) -> mapOf("id" to id, "label" to label, "official" to true, "count" to live.count { it.topic == id }) } +
            extra.map { id -> mapOf("id" to id, "label" to id, "official" to false, "count" to live.count { it.topic == id }) }
        ctx.ok("topics" to topics)
    }

    app.get("/api/space/post") { ctx ->
        val viewer = ctx.accountOrNull(store)
        val p = store.posts.posts[ctx.queryParam("pid").orEmpty()]
        when {
            p == null -> ctx.ok("gone" to true, "reason" to "帖子不存在")
            p.deleted != null -> ctx.ok("gone" to true, "reason" to p.deleted)
            !p.visibleTo(store, viewer) -> ctx.ok("gone" to true, "reason" to "你看不到这条帖子")
            else -> ctx.ok("post" to store.postDetail(p, viewer))
        }
    }

    app.post("/api/space/post") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val text = b.str("content").orEmpty().trim()
        val files = filesOf(b["images"])
        if (text.isEmpty() && files.isEmpty()) throw ApiError(400, "说点什么，或带上图/视频/语音")
        if (text.length > 1000) throw ApiError(400, "动态请控制在 1000 字以内")
        val price = (b.long("price") ?: 0L).toInt().coerceAtLeast(0)
        val named = b.bool("named") == true
        if (price > 0 && !named) throw ApiError(400, "收费内容只能用实名发布")
        @Suppress("UNCHECKED_CAST")
        val poll = b["poll"] as? Map<String, Any?>
        val options = (poll?.get("options") as? List<*>).orEmpty().map { it.toString().trim() }.filter { it.isNotEmpty() }
        val question = poll?.str("question")?.trim()?.takeIf { it.isNotEmpty() && options.size >= 2 }
        val expireMin = b.long("expire_minutes") ?: 0L
        val p = PostRec(
            id = "p" + store.nextId(), author = me.id, text = text, named = named, files = files,
            topic = b.str("topic").orEmpty(), price = price, flash = b.bool("disappear_enabled") == true,
            flashSec = (b.long("disappear_delay_sec") ?: 5L).toInt().coerceIn(1, 60),
            visibility = b.str("visibility")?.ifBlank { null },
            expireAt = if (expireMin > 0) store.now() + expireMin * 60_000 else null, ts = store.now(),
            pollQuestion = question, pollOptions = if (question != null) options.take(8) else emptyList(),
            pollMulti = poll?.bool("multi") == true,
        )
        store.posts.posts[p.id] = p
        ctx.ok("post" to store.postDetail(p, me))
    }

    app.post("/api/space/submit") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val text = b.str("content").orEmpty().trim()
        val files = filesOf(b["images"])
        if (text.isEmpty() && files.isEmpty()) throw ApiError(400, "投稿内容不能为空")
        val s = SubmitRec("s" + store.nextId(), me.id, b.str("point").orEmpty(), text, files, store.now())
        store.posts.submits[s.sid] = s
        ctx.ok("sid" to s.sid, "status" to s.status, "msg" to "投稿已提交，等待审核")
    }

    app.get("/api/space/my-submits") { ctx ->
        val me = ctx.account(store)
        ctx.ok("items" to store.posts.submits.values.filter { it.author == me.id }.sortedByDescending { it.ts }.map { submitJson(store, it, me) })
    }

    app.get("/api/admin/space/submits") { ctx ->
        val me = ctx.account(store)
        store.requireMod(me)
        val status = ctx.queryParam("status") ?: "pending"
        val all = store.posts.submits.values
        ctx.ok(
            "items" to all.filter { status == "all" || it.status == status }.sortedBy { it.ts }.map { submitJson(store, it, me) },
            "n_pending" to all.count { it.status == "pending" },
        )
    }

    app.post("/api/admin/space/submit/approve") { ctx ->
        val me = ctx.account(store)
        store.requireMod(me)
        val s = store.posts.submits[ctx.jsonBody().str("sid").orEmpty()] ?: throw ApiError(404, "投稿不存在")
        synchronized(s) {
            if (s.status != "pending") throw ApiError(409, "这条投稿已处理")
            val p = PostRec(
                "p" + store.nextId(), s.author, s.text, false, s.files, "", 0, false, 5, null, null, store.now(),
                null, emptyList(), false,
            )
            store.posts.posts[p.id] = p
            s.status = "approved"
        }
        ctx.ok()
    }

    app.post("/api/admin/space/submit/reject") { ctx ->
        val me = ctx.account(store)
        store.requireMod(me)
        val s = store.posts.submits[ctx.jsonBody().str("sid").orEmpty()] ?: throw ApiError(404, "投稿不存在")
        synchronized(s) {
            if (s.status != "pending") throw ApiError(409, "这条投稿已处理")
            s.status = "rejected"
        }
        ctx.ok()
    }

    app.post("/api/space/like") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.jsonBody().str("post_id", "pid"))
        val liked = synchronized(p) { if (!p.likes.remove(me.id)) { p.likes.add(me.id); true } else false }
        if (liked) store.accounts[p.author]?.let { store.inboxNotify(it, "like", me, p.id, text = p.text.take(60)) }
        ctx.ok("liked" to liked, "likes" to p.likes.size)
    }

    app.post("/api/space/comment") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        if (!p.visibleTo(store, me)) throw ApiError(403, "你看不到这条帖子")
        val text = b.str("text").orEmpty().trim()
        val media = filesOf(b["media"])
        val img = b.str("img")?.ifBlank { null }
        if (text.isEmpty() && media.isEmpty() && img == null) throw ApiError(400, "评论不能为空")
        if (text.length > 500) throw ApiError(400, "评论太长了")
        val replyTo = b.str("reply_to")?.ifBlank { null }?.takeIf { r -> p.comments.any { it.id == r } }
        p.comments.add(PostComment("c" + store.nextId(), me.id, text, replyTo, img, media, store.now()))
        // The post's author hears of the comment, the replied-to commenter of the reply.
        val cid = p.comments.last().id
        store.accounts[p.author]?.let { store.inboxNotify(it, "comment", me, p.id, cid, text) }
        p.comments.firstOrNull { it.id == replyTo }?.let { r -> store.accounts[r.author]?.takeIf { it.id != p.author }?.let { store.inboxNotify(it, "reply", me, p.id, cid, text) } }
        ctx.ok()
    }

    app.post("/api/space/comment_del") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        val c = p.comments.firstOrNull { it.id == b.str("comment_id") } ?: throw ApiError(404, "评论不存在")
        if (me.id != c.author && me.id != p.author && !me.isOwner && !me.isModerator) throw ApiError(403, "没有权限")
        p.comments.removeIf { it.id == c.id || it.replyTo == c.id }
        ctx.ok("n_comments" to p.comments.size)
    }

    app.post("/api/space/del") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.jsonBody().str("pid"))
        if (p.author != me.id) throw ApiError(403, "只能删除自己的帖子")
        p.deleted = "作者已删除"
        ctx.ok()
    }

    app.post("/api/space/post/hide") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        if (p.author != me.id) throw ApiError(403, "只能隐藏自己的帖子")
        p.hidden = b.bool("hide") ?: true
        ctx.ok()
    }

    // pid (top is not used here): once per member; a bump weighs like a like in the hot order.
    app.post("/api/space/post/bump") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.jsonBody().str("pid"))
        if (!p.visibleTo(store, me)) throw ApiError(404, "帖子不存在或已删除")
        if (!p.bumps.add(me.id)) throw ApiError(409, "已经上过墙了")
        ctx.ok("n_bumps" to p.bumps.size)
    }

    // target_type "post" or "user"; a member's report is only filed.
    app.post("/api/report") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val type = b.str("target_type")?.trim().orEmpty()
        val target = b.str("target_id")?.trim().orEmpty()
        val reason = b.str("reason")?.trim().orEmpty()
        if (target.isEmpty() || reason.isEmpty()) throw ApiError(400, "请选择举报理由")
        if (type == "post") store.post(target).reported = true
        store.posts.reports.add(ReportRec(me.id, type, target, reason, store.now()))
        ctx.ok()
    }

    // nick, ban: a banned member's sessions end and the login refuses them until unbanned.
    app.post("/api/owner/user/ban") { ctx ->
        store.requireMod(ctx.account(store))
        val b = ctx.jsonBody()
        val t = store.accountByNick(b.str("nick")?.trim().orEmpty()) ?: throw ApiError(404, "没有这个用户")
        t.banned = b.bool("ban") ?: true
        if (t.banned) store.endSessions(t)
        ctx.ok()
    }

    app.post("/api/owner/post/delete") { ctx ->
        val me = ctx.account(store)
        store.requireMod(me)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        val reason = b.str("reason").orEmpty().trim()
        if (reason.isEmpty()) throw ApiError(400, "请填写下架理由")
        p.deleted = "已被站方下架：$reason"
        ctx.ok()
    }

    app.post("/api/plaza/prune") { ctx ->
        val viewer = ctx.accountOrNull(store)
        val ids = (ctx.jsonBody()["ids"] as? List<*>).orEmpty().map { it.toString() }
        ctx.ok("dead" to ids.filter { id -> store.posts.posts[id]?.visibleTo(store, viewer) != true })
    }

    app.post("/api/space/post/poll/vote") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        if (p.pollQuestion == null) throw ApiError(400, "这条帖子没有投票")
        val picks = (b["option_ids"] as? List<*>).orEmpty().mapNotNull { (it as? Number)?.toInt() }
            .filter { it in p.pollOptions.indices }.distinct()
        if (picks.isEmpty()) throw ApiError(400, "请选择选项")
        if (!p.pollMulti && picks.size > 1) throw ApiError(400, "这是单选投票")
        if (picks.isEmpty()) p.votes.remove(me.id) else p.votes[me.id] = picks
        ctx.ok("poll" to p.pollJson(me))
    }

    app.post("/api/space/post/unlock") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.jsonBody().str("pid"))
        if (p.price <= 0 || p.author == me.id) { ctx.ok("paid" to true, "price" to p.price); return@post }
        // The price is taken once, through the wallet (402 契币不足 when the viewer has too few).
        val first = synchronized(p) {
            if (me.id in p.paid) false
            else { store.credit(me, COIN_RECHARGE, -p.price, "unlock", "解锁帖子", p.id); p.paid.add(me.id) }
        }
        ctx.ok("paid" to true, "price" to p.price, "msg" to if (first) "已解锁" else "已经解锁过了")
    }

    app.post("/api/space/post/flash/open") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        val idx = (b.long("idx") ?: 0L).toInt()
        val f = p.files.getOrNull(idx) ?: throw ApiError(404, "没有这张")
        if (!p.flash || p.author == me.id) { ctx.ok("url" to f["url"], "left" to -1.0, "idx" to idx, "flash" to p.flash, "kind" to f["kind"]); return@post }
        if (p.recalled) { ctx.ok("destroyed" to true, "detail" to "闪照已撤回", "idx" to idx); return@post }
        if (p.locked(me)) throw ApiError(402, "解锁后才能查看")
        val key = "${me.id}:$idx"
        val left = p.flashLeft.getOrPut(key) { p.flashSec.toDouble() }
        if (left <= 0.0) { ctx.ok("destroyed" to true, "detail" to "已焚毁", "idx" to idx); return@post }
        p.flashViews.merge(me.id, 1, Int::plus)
        ctx.ok("url" to f["url"], "left" to left, "budget" to p.flashSec.toDouble(), "idx" to idx, "flash" to true, "kind" to f["kind"])
    }

    app.post("/api/space/post/flash/tick") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val p = store.post(b.str("pid"))
        val sec = (b["seconds"] as? Number)?.toDouble() ?: 0.0
        // The viewer's seconds come off every opened item of this post.
        p.flashLeft.keys.filter { it.startsWith("${me.id}:") }.forEach { k -> p.flashLeft.computeIfPresent(k) { _, v -> (v - sec).coerceAtLeast(0.0) } }
        ctx.ok()
    }

    app.get("/api/space/post/flash/receipts") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.queryParam("pid"))
        if (p.author != me.id) throw ApiError(403, "只有作者能看回执")
        val list = p.flashViews.map { (who, n) -> mapOf("nick" to store.accounts[who]?.anon, "anon" to store.accounts[who]?.anon, "count" to n) }
        ctx.ok("pid" to p.id, "recalled" to p.recalled, "total" to list.size, "receipts" to list)
    }

    app.post("/api/space/post/flash/recall") { ctx ->
        val me = ctx.account(store)
        val p = store.post(ctx.jsonBody().str("pid"))
        if (p.author != me.id) throw ApiError(403, "只能撤回自己的闪照")
        p.recalled = true
        ctx.ok()
    }

    app.get("/api/my/favorites") { ctx ->
        val me = ctx.account(store)
        val liked = store.posts.posts.values.filter { me.id in it.likes && it.visibleTo(store, me) }.sortedByDescending { it.ts }
        val items: List<Map<String, Any?>> = liked.map { p ->
            val files: List<Map<String, String?>> =
                if (p.locked(me) || p.flash) emptyList() else p.files.map { mapOf("url" to it["url"], "kind" to it["kind"]) }
            mapOf<String, Any?>(
                "id" to p.id, "anon" to store.authorOf(p)?.anon, "text" to p.text,
                "files" to files,
                "likes" to p.likes.size, "liked" to true, "mine" to (p.author == me.id),
                "at" to java.text.SimpleDateFormat("MM-dd HH:mm").format(java.util.Date(p.ts)),
            )
        }
        ctx.ok("items" to items)
    }
}

private fun submitJson(store: Store, s: SubmitRec, viewer: Account): Map<String, Any?> {
    val a = store.accounts[s.author]
    return mapOf(
        "sid" to s.sid, "nick" to a?.nick, "anon" to a?.anon, "board" to s.board, "text" to s.text,
        "files" to s.files.map { mapOf("url" to it["url"], "kind" to it["kind"]) }, "named" to false,
        "status" to s.status, "note" to s.note, "ts" to s.ts / 1000.0, "mine" to (s.author == viewer.id),
    )
}
