/*
 * Backend stand-in for local runs and tests: the Contract area — bonds between two members
 * (api/bond/…: status, propose, respond, update, dissolve) and the bounty hall (api/bounty/…: feed
 * with filters, mine / taken, detail, publish with paid media, take, deliver, accept, reject,
 * dispute, arbitration, rate, cancel, abandon, terminate, media unlock, the real-cash listing)
 * with withdrawals (api/withdraw/…). Request keys follow AppRepository; replies use the
 * @SerializedName keys of BondStatusResponse / BondInfo, Bounty, BountyFeedResponse, BountyCfg,
 * BountyDetailResponse, BountySettle, BountyArbitration, WithdrawInfoResponse. Times are epoch
 * seconds.
 *
 * Money is the account's 契币 (Account.coins). Publishing moves the amount into the bounty's escrow;
 * accepting (or the accept deadline passing) pays the taker amount − fee and the fee goes to the
 * pool; cancel (open) and terminate (taken) refund the author; arbitration freezes the escrow (the
 * owner's ruling is not part of the app); a dispute within DISPUTE_HOURS of settling claws
 * the payout back into escrow and goes to arbitration. A taker who abandons or lets the deliver
 * deadline pass gets a break (失约); BREAK_BAN breaks bar taking. Deadlines are checked lazily
 * whenever a bounty is read or acted on.
 */
package stubs.server

import io.javalin.Javalin
import io.javalin.http.Context
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Inclusive bounds on a bounty's amount in coins, checked only at publish.
 */
private const val BOUNTY_MIN = 10
private const val BOUNTY_MAX = 100_000
/**
 * Fee share taken from the escrow at settlement, truncated to whole coins: an escrow of 55 gives a
 * fee of 5 and a payout of 50.
 */
private const val FEE_RATE = 0.1
/**
 * Hours the taker has to deliver, counted from take or from the latest reject.
 */
private const val DELIVER_HOURS = 48
/**
 * Hours the author has to accept a delivery before applyDeadlines settles it automatically.
 */
private const val ACCEPT_HOURS = 72
/**
 * Hours after settlement during which either party may open a dispute.
 */
private const val DISPUTE_HOURS = 24
/**
 * Cap on bounties one member holds at once in status taken or delivered.
 */
private const val MAX_TAKING = 3
/**
 * Once breaksOf reaches this count, the member can neither take nor publish.
 */
private const val BREAK_BAN = 3
/**
 * Percent of a media unlock price credited to the author; the rest goes to the fee pool, so a
 * price of 15 pays the author 12 and the pool 3.
 */
private const val MEDIA_AUTHOR_SHARE = 80
/**
 * Withdrawal fee rate; the fee is only recorded, while the full requested amount is debited.
 */
private const val WITHDRAW_FEE = 0.05
private const val WITHDRAW_MIN = 100
/**
 * Pairs of channel id and display label; withdraw/apply accepts only an id from this list.
 */
private val WITHDRAW_CHANNELS = listOf("alipay" to "支付宝", "wechat" to "微信", "bank" to "银行卡")

/**
 * A bond from proposer to recipient; ts is the proposal time, and the bond stays pending until
 * respond sets active and since.
 */
class BondRec(val from: Long, val to: Long, val fromRole: String, val toRole: String, val ts: Long) {
    @Volatile var active = false
    @Volatile var since: Long = 0
    @Volatile var rules = ""
    @Volatile var safeWord = ""
}

class DeliveryRec(val id: String, val nick: String, val text: String, val media: List<Map<String, String>>, val ts: Long)

class BountyRec(
    val id: String, val author: Long, val title: String, val detail: String, val amount: Int,
    val category: String, val deliverKinds: List<String>,
    /** Shown to everyone. */
    val media: List<Map<String, String>>,
    /** Shown after paying [mediaPrice] when it is above 0 (the author and the taker see them free). */
    val payMedia: List<Map<String, String>>,
    val mediaPrice: Int, val createdAt: Long,
) {
    /**
     * One of open, taken, delivered, arbitration, done, closed or cancelled; hallState folds these
     * into three hall tabs.
     */
    @Volatile var status = "open"
    @Volatile var taker: Long? = null
    @Volatile var takenAt: Long = 0
    /**
     * Both deadlines use 0 for none, which applyDeadlines skips through its range check starting
     * at 1.
     */
    @Volatile var deliverDeadline: Long = 0
    @Volatile var acceptDeadline: Long = 0
    @Volatile var rejectNote: String? = null
    @Volatile var rejects = 0
    /**
     * Coins held for the bounty. paidOut and feeTaken keep the last settlement so that a dispute
     * can reverse it.
     */
    @Volatile var escrow = 0
    @Volatile var paidOut = 0
    @Volatile var feeTaken = 0
    @Volatile var settle: Map<String, Any?>? = null
    @Volatile var arbitration: Map<String, Any?>? = null
    /**
     * End of the dispute window in epoch seconds; 0 once a dispute has been opened.
     */
    @Volatile var disputeUntil: Long = 0
    @Volatile var updatedAt: Long = createdAt
    @Volatile var views = 0
    val deliveries = CopyOnWriteArrayList<DeliveryRec>()
    /**
     * At most one rating per role, keyed "author" or "taker"; putIfAbsent in the rate route
     * enforces this.
     */
    val ratings = ConcurrentHashMap<String, Map<String, Any?>>()
    /**
     * Ids of members who paid to see payMedia.
     */
    val unlocked: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

class WithdrawRecS(val id: String, val who: Long, val amount: Int, val fee: Int, val channel: String, val account: String, val ts: Long)

/** A break (失约) or other reputation penalty; read by the reputation area. */
class PenaltyRec(val id: String, val who: Long, val rule: String, val label: String, val delta: Int, val reason: String, val ts: Long)

/**
 * All contract data for one Store, kept beside it rather than inside it.
 */
class ContractState {
    val bonds = CopyOnWriteArrayList<BondRec>()
    val bounties = ConcurrentHashMap<String, BountyRec>()
    val withdrawals = CopyOnWriteArrayList<WithdrawRecS>()
    val penalties = CopyOnWriteArrayList<PenaltyRec>()
    @Volatile var feePool = 0
}

/**
 * Each Store instance gets its own state; the weak keys let the state go once the store is
 * unreachable.
 */
private val contractStates: MutableMap<Store, ContractState> = Collections.synchronizedMap(WeakHashMap())

/**
 * Created on first access, so a new Store starts with no bonds, bounties or withdrawals.
 */
val Store.contract: ContractState get() = contractStates.getOrPut(this) { ContractState() }

/** Breaks (失约) a member has. */
fun Store.breaksOf(a: Long): Int = contract.penalties.count { it.who == a && it.rule == "bounty_break" }

private fun Store.sec(): Long = now() / 1000

/**
 * Looks up by anon name first, then by login name; a deactivated account counts as not found.
 */
private fun Store.someone(name: String?): Account {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) throw ApiError(400, "请指定对方")
    return (accountByAnon(n) ?: accountByLogin(n))?.takeIf { !it.deactivated } ?: throw ApiError(404, "用户不存在")
}

/**
 * Formats an epoch-seconds time as a date in the JVM's default time zone.
 */
private fun day(ts: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(ts * 1000))

/**
 * Any role not listed, including an empty one, maps to itself, so both sides then carry the same
 * role.
 */
private fun opposite(role: String): String = when (role) {
    "dom" -> "sub"
    "sub" -> "dom"
    "主" -> "奴"
    "奴" -> "主"
    else -> role
}

// ── bond ──

private fun Store.bondInfo(b: BondRec, me: Long): Map<String, Any?> {
    // The peer is whichever side is not me; a missing account yields null names.
    val peer = accounts[if (b.from == me) b.to else b.from]
    // An active bond counts from acceptance, a pending one from the proposal. days starts at 1: 10
    // seconds in gives 1, a full 86400 seconds gives 2.
    val since = if (b.active) b.since else b.ts
    return mapOf(
        "peer" to peer?.nick, "peer_anon" to peer?.anon,
        "my_role" to if (b.from == me) b.fromRole else b.toRole,
        "peer_role" to if (b.from == me) b.toRole else b.fromRole,
        "since" to day(since), "days" to ((sec() - since) / 86400 + 1).toInt(),
        "rules" to b.rules, "safe_word" to b.safeWord,
    )
}

/**
 * propose and respond refuse to make a second active bond for a member, so the first match is that
 * member's only active bond.
 */
private fun Store.activeBond(me: Long): BondRec? = contract.bonds.firstOrNull { it.active && (it.from == me || it.to == me) }

private fun Store.bondStatus(me: Long): Map<String, Any?> = mapOf(
    "ok" to true,
    "bond" to activeBond(me)?.let { bondInfo(it, me) },
    "incoming" to contract.bonds.firstOrNull { !it.active && it.to == me }?.let { bondInfo(it, me) },
    "pending_out" to contract.bonds.firstOrNull { !it.active && it.from == me }?.let { bondInfo(it, me) },
)

// ── bounty ──

private fun Store.applyDeadlines(b: BountyRec) {
    // Deadlines are enforced lazily here. A taken bounty past its deliver deadline gives the taker
    // a break and returns to open with its escrow intact. A delivered bounty past its accept
    // deadline is paid out. After a reset the status is open, so the second check cannot also
    // fire.
    val now = sec()
    synchronized(this) {
        if (b.status == "taken" && b.deliverDeadline in 1 until now) {
            b.taker?.let { addBreak(it, "逾期未递交信物：${b.title}") }
            b.status = "open"; b.taker = null; b.takenAt = 0; b.deliverDeadline = 0
            b.deliveries.clear(); b.rejectNote = null; b.rejects = 0; b.updatedAt = now
        }
        if (b.status == "delivered" && b.acceptDeadline in 1 until now) payTaker(b, "auto", null, "验收期满自动结算")
    }
}

/**
 * Every break is stored under rule bounty_break, which is what breaksOf counts; delta is -10.
 */
private fun Store.addBreak(who: Long, reason: String) {
    contract.penalties.add(PenaltyRec(randomHex(6), who, "bounty_break", "悬赏失约", -10, reason, sec()))
}

/** Pays the escrow to the taker less the fee; the bounty is DONE and open to dispute for a while. */
private fun Store.payTaker(b: BountyRec, mode: String, by: Account?, note: String?) {
    // Does nothing when there is no taker or the taker's account is gone. The fee is truncated: an
    // escrow of 99 gives a fee of 9 and a payout of 90.
    val taker = accounts[b.taker ?: return] ?: return
    val fee = (b.escrow * FEE_RATE).toInt()
    val payout = b.escrow - fee
    credit(taker, COIN_RECHARGE, payout, "bounty", "悬赏结算", b.id)
    contract.feePool += fee
    b.paidOut = payout; b.feeTaken = fee; b.escrow = 0
    b.status = "done"; b.disputeUntil = sec() + DISPUTE_HOURS * 3600L; b.updatedAt = sec()
    b.settle = mapOf("mode" to mode, "amount" to payout, "fee" to fee, "by" to (by?.nick ?: "系统"), "ts" to sec(), "note" to note)
    // If the author's account is missing, only recordGift is skipped; the payout and fee are
    // already booked.
    recordGift(accounts[b.author] ?: return, taker, payout)
}

/** Returns the escrow to the author and closes the bounty with [status]. */
private fun Store.refundAuthor(b: BountyRec, status: String, mode: String, by: Account?, note: String?) {
    // The escrow is zeroed even when the author's account is missing and nothing is credited;
    // refunds carry no fee.
    val author = accounts[b.author]
    val amount = b.escrow
    author?.let { credit(it, COIN_RECHARGE, amount, "bounty", "悬赏退还", b.id) }
    b.escrow = 0; b.status = status; b.updatedAt = sec()
    b.settle = mapOf("mode" to mode, "amount" to amount, "fee" to 0, "by" to (by?.nick ?: "系统"), "ts" to sec(), "note" to note)
}

/**
 * Locked entries keep their kind but blank the url, so the client can show how many items are
 * hidden and of what sort.
 */
private fun mediaJson(list: List<Map<String, String>>, locked: Boolean): List<Map<String, Any?>> =
    list.map { m -> if (locked) mapOf("url" to "", "kind" to m["kind"], "locked" to true) else mapOf("url" to m["url"], "kind" to m["kind"], "locked" to false) }

/**
 * The fee and payout shown here come from the nominal amount, not the escrow. Paid media stay
 * locked unless the viewer is the author, the taker or has unlocked them; with no viewer, locked
 * holds whenever a price and paid media exist.
 */
private fun Store.bountyJson(b: BountyRec, me: Account?): Map<String, Any?> {
    val isAuthor = me?.id == b.author
    val isTaker = me != null && me.id == b.taker
    val locked = b.mediaPrice > 0 && b.payMedia.isNotEmpty() && !isAuthor && !isTaker && me?.id !in b.unlocked
    val fee = (b.amount * FEE_RATE).toInt()
    val author = accounts[b.author]
    return mapOf(
        "id" to b.id, "author" to author?.nick, "title" to b.title, "detail" to b.detail,
        "media" to mediaJson(b.media, false) + mediaJson(b.payMedia, locked),
        "media_price" to b.mediaPrice, "media_locked" to locked,
        "amount" to b.amount, "fee_rate" to FEE_RATE, "fee" to fee, "payout" to b.amount - fee,
        "deliver_kinds" to b.deliverKinds, "status" to b.status, "category" to b.category,
        "taker" to b.taker?.let { accounts[it]?.nick }, "taken_at" to b.takenAt,
        "deliver_deadline" to b.deliverDeadline, "accept_deadline" to b.acceptDeadline,
        "deliveries" to b.deliveries.map {
            // Delivery attachments are never locked.
            mapOf("id" to it.id, "nick" to it.nick, "text" to it.text, "media" to mediaJson(it.media, false), "ts" to it.ts)
        },
        "reject_note" to b.rejectNote, "rejects" to b.rejects, "settle" to b.settle, "views" to b.views,
        "created_at" to b.createdAt, "updated_at" to b.updatedAt, "arbitration" to b.arbitration,
        "is_author" to isAuthor, "is_taker" to isTaker, "dispute_until" to b.disputeUntil,
        "ratings" to b.ratings.toMap(), "fee_saved" to false, "fee_saved_coins" to 0,
        "hall_state" to hallState(b.status), "locked" to locked,
    )
}

/**
 * closed, cancelled and done all fall into the done tab; the feed filters out the first two
 * separately.
 */
private fun hallState(status: String): String = when (status) {
    "open" -> "open"
    "taken", "delivered", "arbitration" -> "active"
    else -> "done"
}

/**
 * The percentage text is derived from FEE_RATE: 0.1 becomes 10.
 */
private fun cfgJson(): Map<String, Any?> = mapOf(
    "min" to BOUNTY_MIN, "max" to BOUNTY_MAX, "fee_desc" to "平台抽成 ${(FEE_RATE * 100).toInt()}%，验收后从托管中扣除",
    "deliver_hours" to DELIVER_HOURS, "accept_hours" to ACCEPT_HOURS, "max_taking" to MAX_TAKING,
    "break_ban" to BREAK_BAN, "withdraw_fee" to WITHDRAW_FEE, "withdraw_min" to WITHDRAW_MIN,
    "channels" to WITHDRAW_CHANNELS.map { mapOf("id" to it.first, "name" to it.second) },
)

/**
 * Every route that loads a bounty through here sees it with overdue deadlines already applied.
 */
private fun Store.bountyOf(id: String?): BountyRec {
    val b = contract.bounties[id?.trim().orEmpty()] ?: throw ApiError(404, "卷宗不存在或已被封存")
    applyDeadlines(b)
    return b
}

/**
 * The balance is read after the route's changes, so it reflects any debit or credit just made.
 */
private fun Context.detailReply(store: Store, b: BountyRec, me: Account) {
    ok("bounty" to store.bountyJson(b, me), "me" to me.nick, "balance" to me.coins)
}

/**
 * A null recipient, such as a bounty with no taker, sends nothing.
 */
private fun Store.notifyBounty(to: Long?, b: BountyRec, what: String) {
    if (to != null) bus.publish(to, "bounty", mapOf("id" to b.id, "title" to b.title, "status" to b.status, "event" to what))
}

/**
 * Entries that are not maps or lack a non-blank url are dropped; kind defaults to image.
 */
@Suppress("UNCHECKED_CAST")
private fun mediaList(v: Any?): List<Map<String, String>> = (v as? List<*>).orEmpty().mapNotNull { m ->
    val map = m as? Map<String, Any?> ?: return@mapNotNull null
    val url = map.str("url")?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
    mapOf("url" to url, "kind" to (map.str("kind") ?: "image"))
}

fun registerBountyRoutes(app: Javalin, store: Store) {
    // ── bond ──
    app.get("/api/bond/status") { ctx -> ctx.json(store.bondStatus(ctx.account(store).id)) }

    // The recipient's role is mirrored from the proposer's. All checks and the insert share the
    // store lock, so two concurrent proposals cannot both pass; the notice is published after the
    // lock is released.
    app.post("/api/bond/propose") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val peer = store.someone(body.str("anon", "nick"))
        if (peer.id == me.id) throw ApiError(400, "不能与自己立契")
        val role = body.str("role")?.trim().orEmpty()
        synchronized(store) {
            if (store.activeBond(me.id) != null) throw ApiError(409, "你已有契约在身，请先解除")
            if (store.activeBond(peer.id) != null) throw ApiError(409, "对方已有契约在身")
            if (store.contract.bonds.any { !it.active && it.from == me.id }) throw ApiError(409, "你已有一份待回应的契约邀请")
            if (store.contract.bonds.any { !it.active && it.to == peer.id }) throw ApiError(409, "对方尚有待回应的契约邀请")
            store.contract.bonds.add(BondRec(me.id, peer.id, role, opposite(role), store.sec()))
        }
        store.bus.publish(peer.id, "bond", mapOf("event" to "propose", "from" to me.nick))
        ctx.ok("msg" to "契约邀请已送达")
    }

    // If either side became bound since the proposal, accepting deletes the invite before the 409
    // is thrown, so the invite does not survive.
    app.post("/api/bond/respond") { ctx ->
        val me = ctx.account(store)
        val accept = ctx.jsonBody().bool("accept") ?: throw ApiError(400, "请选择接受或拒绝")
        val b = synchronized(store) {
            val b = store.contract.bonds.firstOrNull { !it.active && it.to == me.id } ?: throw ApiError(404, "没有待回应的契约")
            if (accept) {
                if (store.activeBond(me.id) != null || store.activeBond(b.from) != null) {
                    store.contract.bonds.remove(b)
                    throw ApiError(409, "一方已有契约在身，邀请作废")
                }
                b.active = true; b.since = store.sec()
            } else {
                store.contract.bonds.remove(b)
            }
            b
        }
        store.bus.publish(b.from, "bond", mapOf("event" to if (accept) "accepted" else "rejected", "from" to me.nick))
        ctx.ok("msg" to if (accept) "契约已生效" else "已拒绝")
    }

    // Each field changes only when its key is present; the length is checked before trimming, so
    // padding counts toward the limit.
    app.post("/api/bond/update") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.activeBond(me.id) ?: throw ApiError(404, "你还没有生效的契约")
        body.str("rules")?.let { if (it.length > 2000) throw ApiError(400, "契约条款过长") ; b.rules = it.trim() }
        body.str("safe_word")?.let { if (it.length > 40) throw ApiError(400, "安全词过长"); b.safeWord = it.trim() }
        store.bus.publish(if (b.from == me.id) b.to else b.from, "bond", mapOf("event" to "terms", "from" to me.nick))
        ctx.ok("msg" to "已更新")
    }

    // Removes the active bond or, failing that, my own pending proposal; an invite sent to me is
    // declined through respond instead.
    app.post("/api/bond/dissolve") { ctx ->
        val me = ctx.account(store)
        val b = synchronized(store) {
            val b = store.activeBond(me.id) ?: store.contract.bonds.firstOrNull { !it.active && it.from == me.id }
                ?: throw ApiError(404, "没有可解除的契约")
            store.contract.bonds.remove(b)
            b
        }
        store.bus.publish(if (b.from == me.id) b.to else b.from, "bond", mapOf("event" to "dissolved", "from" to me.nick))
        ctx.ok("msg" to "契约已解除")
    }

    // ── bounty hall ──
    app.get("/api/bounty/feed") { ctx ->
        val me = ctx.account(store)
        // The query parameters filter the hall tab, page by before_ts and sort.
        val tab = ctx.queryParam("tab") ?: "hall"
        val category = ctx.queryParam("category").orEmpty()
        val min = ctx.queryParam("amount_min")?.toIntOrNull() ?: 0
        val max = ctx.queryParam("amount_max")?.toIntOrNull() ?: 0
        val sort = ctx.queryParam("sort") ?: "new"
        val before = ctx.queryParam("before_ts")?.toLongOrNull() ?: 0L
        // The limit is clamped to 1 through 100, so 0 becomes 1 and 500 becomes 100.
        val limit = (ctx.queryParam("limit")?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val state = ctx.queryParam("hall_state") ?: "open"
        // Deadlines are applied to every bounty before filtering, so expired takes show as open
        // and overdue acceptances as done.
        val all = store.contract.bounties.values.onEach { store.applyDeadlines(it) }
        // mine lists all my bounties in any status. taken matches the current taker or any
        // delivery under my nick. The hall filters by hall_state, category and amount, where a max
        // of 0 means no upper bound: min 50 with max 0 keeps every amount of 50 or more.
        var list = when (tab) {
            "mine" -> all.filter { it.author == me.id }
            "taken" -> all.filter { it.taker == me.id || it.deliveries.any { d -> d.nick == me.nick } }
            else -> all.filter { hallState(it.status) == state && it.status != "closed" && it.status != "cancelled" }
                .filter { category.isEmpty() || it.category == category }
                .filter { it.amount >= min && (max <= 0 || it.amount <= max) }
        }
        // Paging uses createdAt whatever the sort order.
        if (before > 0) list = list.filter { it.createdAt < before }
        list = when (sort) {
            "bounty" -> list.sortedByDescending { it.amount }
            "hot" -> list.sortedByDescending { it.views }
            else -> list.sortedByDescending { it.createdAt }
        }
        // Counted over all bounties, ignoring the category and amount filters; closed and
        // cancelled bounties are left out of every tab's count.
        val counts = all.groupBy { hallState(it.status) }.mapValues { it.value.count { b -> b.status != "closed" && b.status != "cancelled" } }
        ctx.json(
            mapOf(
                "ok" to true, "list" to list.take(limit).map { store.bountyJson(it, me) }, "hall_state" to state,
                "hall_counts" to mapOf("open" to (counts["open"] ?: 0), "active" to (counts["active"] ?: 0), "done" to (counts["done"] ?: 0)),
                "me" to me.nick, "balance" to me.coins, "recharge_left" to me.coins, "break" to store.breaksOf(me.id),
                "fee_pool" to store.contract.feePool, "cfg" to cfgJson(),
            )
        )
    }

    app.get("/api/bounty/detail") { ctx ->
        val me = ctx.account(store)
        val b = store.bountyOf(ctx.queryParam("id"))
        // Views by the author are not counted.
        if (b.author != me.id) b.views++
        ctx.detailReply(store, b, me)
    }

    // images is a comma-separated string: "a.jpg, ,b.jpg" gives two images. A media price with no
    // paid media is stored as 0, and a negative price becomes 0.
    app.post("/api/bounty/publish") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val title = body.str("title")?.trim().orEmpty()
        val detail = body.str("detail")?.trim().orEmpty()
        val amount = body.long("amount")?.toInt() ?: 0
        if (title.isEmpty()) throw ApiError(400, "请填写契约名目")
        if (title.length > 60) throw ApiError(400, "名目过长")
        if (amount < BOUNTY_MIN || amount > BOUNTY_MAX) throw ApiError(400, "悬赏契币须在 $BOUNTY_MIN ~ $BOUNTY_MAX 之间")
        val kinds = (body["paid_types"] as? List<*>).orEmpty().mapNotNull { it?.toString() }
        val free = body.str("images")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { mapOf("url" to it, "kind" to "image") }.orEmpty()
        val pay = mediaList(body["pay_media"])
        val price = (body.long("media_price")?.toInt() ?: 0).coerceAtLeast(0)
        val b = synchronized(store) {
            // The break check, balance check, debit and escrow run under one lock, so concurrent
            // publishes cannot overspend the balance.
            if (store.breaksOf(me.id) >= BREAK_BAN) {
                throw ApiError(403, "失约次数过多，暂不能发起悬赏")
            }
            if (me.coins < amount) throw ApiError(402, "契币不足：需 $amount，余 ${me.coins}")
            val b = BountyRec(
                store.randomHex(6), me.id, title, detail, amount, body.str("category")?.trim().orEmpty(),
                kinds, free, pay, if (pay.isNotEmpty()) price else 0, store.sec(),
            )
            // A negative credit debits the author by the full amount, which becomes the escrow.
            store.credit(me, COIN_RECHARGE, -amount, "bounty", "悬赏托管", b.id)
            b.escrow = amount
            store.contract.bounties[b.id] = b
            b
        }
        ctx.detailReply(store, b, me)
    }

    app.post("/api/bounty/take") { ctx ->
        val me = ctx.account(store)
        val b = store.bountyOf(ctx.jsonBody().str("id"))
        synchronized(store) {
            if (b.author == me.id) throw ApiError(400, "不能揭自己的榜")
            if (b.status != "open") throw ApiError(409, "此契约已被揭榜或已封存")
            if (store.breaksOf(me.id) >= BREAK_BAN) throw ApiError(403, "失约 $BREAK_BAN 次，暂不能揭榜")
            // Only bounties in taken or delivered count toward the cap; ones under arbitration or
            // done do not.
            val taking = store.contract.bounties.values.count { it.taker == me.id && (it.status == "taken" || it.status == "delivered") }
            if (taking >= MAX_TAKING) throw ApiError(409, "同时最多揭 $MAX_TAKING 榜")
            b.status = "taken"; b.taker = me.id; b.takenAt = store.sec()
            // The deliver deadline is now plus 48 hours.
            b.deliverDeadline = store.sec() + DELIVER_HOURS * 3600L; b.updatedAt = store.sec()
        }
        store.notifyBounty(b.author, b, "taken")
        ctx.detailReply(store, b, me)
    }

    // Abandoning costs a break, but the escrow stays and the bounty reopens for another taker.
    app.post("/api/bounty/abandon") { ctx ->
        val me = ctx.account(store)
        val b = store.bountyOf(ctx.jsonBody().str("id"))
        synchronized(store) {
            if (b.taker != me.id || b.status != "taken") throw ApiError(409, "只有揭榜人可在递交前放弃")
            store.addBreak(me.id, "放弃揭榜：${b.title}")
            b.status = "open"; b.taker = null; b.takenAt = 0; b.deliverDeadline = 0
            b.deliveries.clear(); b.rejectNote = null; b.rejects = 0; b.updatedAt = store.sec()
        }
        store.notifyBounty(b.author, b, "abandoned")
        ctx.detailReply(store, b, me)
    }

    // Either text or at least one attachment is required. Deliveries accumulate across rejects,
    // and each one starts a fresh 72-hour accept window.
    app.post("/api/bounty/deliver") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        val text = body.str("text")?.trim().orEmpty()
        val media = mediaList(body["attachments"])
        if (text.isEmpty() && media.isEmpty()) throw ApiError(400, "请递交信物")
        synchronized(store) {
            if (b.taker != me.id || b.status != "taken") throw ApiError(409, "当前不能递交")
            b.deliveries.add(DeliveryRec(store.randomHex(6), me.nick, text, media, store.sec()))
            b.status = "delivered"; b.acceptDeadline = store.sec() + ACCEPT_HOURS * 3600L; b.updatedAt = store.sec()
        }
        store.notifyBounty(b.author, b, "delivered")
        ctx.detailReply(store, b, me)
    }

    app.post("/api/bounty/accept") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        // kind "bounty": the publish screen's second step (挂榜即托管冻结); the escrow was taken at publish.
        if (body.str("kind") == "bounty") {
            if (b.author != me.id || b.status != "open") throw ApiError(409, "当前不能托管")
            return@post ctx.detailReply(store, b, me)
        }
        synchronized(store) {
            if (b.author != me.id || b.status != "delivered") throw ApiError(409, "当前不能验收")
            store.payTaker(b, "accept", me, body.str("note")?.trim()?.takeIf { it.isNotEmpty() })
        }
        // payTaker leaves taker set, so the notice still reaches the taker.
        store.notifyBounty(b.taker, b, "accepted")
        ctx.detailReply(store, b, me)
    }

    // A reject returns the bounty to taken with a new 48-hour deliver deadline and keeps the
    // earlier deliveries.
    app.post("/api/bounty/reject") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        val note = body.str("note")?.trim().orEmpty()
        if (note.isEmpty()) throw ApiError(400, "请填写驳回原因")
        synchronized(store) {
            if (b.author != me.id || b.status != "delivered") throw ApiError(409, "当前不能驳回")
            b.rejectNote = note; b.rejects++
            b.status = "taken"; b.acceptDeadline = 0; b.deliverDeadline = store.sec() + DELIVER_HOURS * 3600L; b.updatedAt = store.sec()
        }
        store.notifyBounty(b.taker, b, "rejected")
        ctx.detailReply(store, b, me)
    }

    // Only an open bounty can be withdrawn; it closes with a full refund and no fee.
    app.post("/api/bounty/cancel") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        synchronized(store) {
            if (b.author != me.id || b.status != "open") throw ApiError(409, "只有未被揭榜的契约可下架")
            store.refundAuthor(b, "closed", "refund", me, body.str("note")?.trim()?.takeIf { it.isNotEmpty() } ?: "下架退还")
        }
        ctx.detailReply(store, b, me)
    }

    // Only a taken, undelivered bounty can be ended this way; the taker gets no break, and taker
    // stays set so the notice reaches them.
    app.post("/api/bounty/terminate") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        synchronized(store) {
            if (b.author != me.id || b.status != "taken") throw ApiError(409, "只有已揭榜、未递交的契约可解约")
            store.refundAuthor(b, "cancelled", "refund", me, body.str("note")?.trim()?.takeIf { it.isNotEmpty() } ?: "解约退还")
        }
        store.notifyBounty(b.taker, b, "terminated")
        ctx.detailReply(store, b, me)
    }

    // Arbitration can start from taken or delivered. The escrow stays held, and applyDeadlines no
    // longer touches the bounty because it checks only those two statuses.
    app.post("/api/bounty/arbitrate-apply") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        val reason = body.str("reason", "note")?.trim().orEmpty().ifEmpty { "申请平台仲裁" }
        synchronized(store) {
            if (me.id != b.author && me.id != b.taker) throw ApiError(403, "只有契约双方可申请仲裁")
            if (b.status != "taken" && b.status != "delivered") throw ApiError(409, "当前不能申请仲裁")
            b.status = "arbitration"; b.updatedAt = store.sec()
            b.arbitration = mapOf("reason" to reason, "by" to me.nick, "ts" to store.sec())
        }
        store.notifyBounty(if (me.id == b.author) b.taker else b.author, b, "arbitration")
        ctx.detailReply(store, b, me)
    }

    // The payout is clawed back only as far as the taker's balance allows: with a payout of 50 and
    // a balance of 30, 30 returns, and with the fee of 5 the escrow becomes 35.
    app.post("/api/bounty/dispute") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        synchronized(store) {
            if (me.id != b.author && me.id != b.taker) throw ApiError(403, "只有契约双方可发起争议")
            if (b.status != "done" || b.disputeUntil < store.sec()) throw ApiError(409, "争议期已过")
            // The settled coins go back into escrow until the owner rules.
            val taker = b.taker?.let { store.accounts[it] }
            val back = minOf(b.paidOut, taker?.coins ?: 0).coerceAtLeast(0)
            taker?.let { store.credit(it, COIN_RECHARGE, -back, "bounty", "悬赏争议冻结", b.id) }
            // The fee leaves the pool in full and rejoins the escrow.
            store.contract.feePool -= b.feeTaken
            b.escrow = back + b.feeTaken; b.paidOut = 0; b.feeTaken = 0
            b.status = "arbitration"; b.disputeUntil = 0; b.updatedAt = store.sec()
            b.arbitration = mapOf("reason" to (body.str("note", "reason")?.trim()?.takeIf { it.isNotEmpty() } ?: "结算后发起争议"), "by" to me.nick, "ts" to store.sec())
            b.settle = mapOf("mode" to "dispute", "amount" to b.escrow, "fee" to 0, "by" to me.nick, "ts" to store.sec(), "note" to "已追回暂挂")
        }
        store.notifyBounty(if (me.id == b.author) b.taker else b.author, b, "dispute")
        ctx.detailReply(store, b, me)
    }

    app.post("/api/bounty/rate") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val b = store.bountyOf(body.str("id"))
        val stars = (body.long("stars")?.toInt() ?: 0)
        if (stars !in 1..5) throw ApiError(400, "评分须为 1 ~ 5 星")
        // Anyone who is neither author nor taker is refused.
        val role = when (me.id) {
            b.author -> "author"
            b.taker -> "taker"
            else -> throw ApiError(403, "只有契约双方可互评")
        }
        if (b.status != "done") throw ApiError(409, "结算后才能互评")
        // putIfAbsent makes a second rating from the same role fail; at most three tags are kept.
        if (b.ratings.putIfAbsent(role, mapOf(
                "stars" to stars, "tags" to (body["tags"] as? List<*>).orEmpty().mapNotNull { it?.toString() }.take(3), "ts" to store.sec(),
            )) != null
        ) throw ApiError(409, "你已完成互评")
        ctx.ok("msg" to "评价已提交")
    }

    // When there is no price, or the viewer is the author or taker or has already paid, this
    // returns the detail without charging.
    app.post("/api/bounty/unlock-media") { ctx ->
        val me = ctx.account(store)
        val b = store.bountyOf(ctx.jsonBody().str("id"))
        synchronized(store) {
            if (b.mediaPrice <= 0 || b.author == me.id || b.taker == me.id || me.id in b.unlocked) return@synchronized
            if (me.coins < b.mediaPrice) throw ApiError(402, "契币不足：需 ${b.mediaPrice}，余 ${me.coins}")
            store.credit(me, COIN_RECHARGE, -b.mediaPrice, "bounty", "解锁悬赏附件", b.id)
            // The author's share is credited only if the author's account exists, but the pool
            // always gets the remainder.
            store.accounts[b.author]?.let { store.credit(it, COIN_RECHARGE, b.mediaPrice * MEDIA_AUTHOR_SHARE / 100, "bounty", "悬赏附件分成", b.id) }
            store.contract.feePool += b.mediaPrice - b.mediaPrice * MEDIA_AUTHOR_SHARE / 100
            b.unlocked.add(me.id)
        }
        ctx.detailReply(store, b, me)
    }

    // Real-cash listings are gathered from outside the app; nothing here makes one.
    app.get("/api/bounty/cash_feed") { ctx ->
        ctx.account(store)
        ctx.ok("items" to emptyList<Any>())
    }

    // ── withdrawals ──
    app.get("/api/withdraw/info") { ctx ->
        val me = ctx.account(store)
        // Every record is listed as pending with the same note, newest first.
        ctx.json(
            mapOf(
                "ok" to true, "balance" to me.coins,
                "list" to store.contract.withdrawals.filter { it.who == me.id }.sortedByDescending { it.ts }.map {
                    mapOf("id" to it.id, "amount" to it.amount, "fee" to it.fee, "channel" to it.channel, "account" to it.account,
                        "status" to "pending", "note" to "等待打款", "created_at" to it.ts)
                },
                "cfg" to mapOf("fee_rate" to WITHDRAW_FEE, "min" to WITHDRAW_MIN,
                    "channels" to WITHDRAW_CHANNELS.map { mapOf("id" to it.first, "name" to it.second) }),
            )
        )
    }

    // The amount must be at least 100 and the channel one of the listed ids. The full amount is
    // debited, and the fee is recorded beside it: 150 records a fee of 7.
    app.post("/api/withdraw/apply") { ctx ->
        val me = ctx.account(store)
        val body = ctx.jsonBody()
        val amount = body.long("amount")?.toInt() ?: 0
        val channel = body.str("channel")?.trim().orEmpty()
        val account = body.str("account")?.trim().orEmpty()
        if (amount < WITHDRAW_MIN) throw ApiError(400, "最低提现 $WITHDRAW_MIN")
        if (WITHDRAW_CHANNELS.none { it.first == channel }) throw ApiError(400, "请选择到账渠道")
        if (account.isEmpty()) throw ApiError(400, "请填写收款账号")
        synchronized(store) {
            if (me.coins < amount) throw ApiError(402, "余额不足")
            store.credit(me, COIN_RECHARGE, -amount, "withdraw", "提现")
            store.contract.withdrawals.add(WithdrawRecS(store.randomHex(6), me.id, amount, (amount * WITHDRAW_FEE).toInt(), channel, account, store.sec()))
        }
        ctx.ok("msg" to "提现申请已提交")
    }
}
