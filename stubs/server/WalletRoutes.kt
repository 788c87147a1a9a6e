/*
 * Backend stand-in for local runs and tests: the wallet area — wallet overview and ledger
 * (api/me/wallet), recharge info (api/recharge/info), redeem codes, membership (api/member/info,
 * plans, buy), the mall's items and orders (api/mall/items, api/pay/order), gifts (catalogue,
 * feed, send to a member or a post), decoration settings (api/me/decor), feedback (api/me/feedback*) and the fault bell
 * (api/me/health, api/me/health/ack). Request keys follow AppRepository;
 * replies use the @SerializedName keys of WalletResponse, RechargeInfo, RedeemResp,
 * MemberInfoResponse, MemberPlansResp, MemberBuyResponse / MemberBuyResp, MallListResp,
 * GiftCatalogResponse, GiftFeedResponse, GiftSendResponse, FeedbackListResp, FeedbackSubmitResp
 * and HealthResp; an order replies in AppRepository.PayOrder's keys.
 *
 * Money: Account.coins is 契币 (coin_recharge), Account.dust 星尘 (coin_system); every change goes
 * through Store.credit, which writes the ledger. Buying with money is not open here: an order
 * stays unpaid, no redeem code is valid and nothing in this server marks a payment as paid.
 * Spending coins (membership, gifts) is real.
 */
package stubs.server

import io.javalin.Javalin
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** 契币 per yuan. */
private const val RATE = 10
private const val DAY_MS = 24L * 3600 * 1000

const val COIN_RECHARGE = "coin_recharge"
const val COIN_SYSTEM = "coin_system"

class LedgerRec(val ts: Long, val coin: String, val delta: Int, val reason: String, val label: String, val ref: String?, val after: Int)

class PayOrderRec(val id: String, val owner: Long, val itemId: String, val channel: String, val yuan: Int, val ts: Long) {
    /** Always "unpaid": this stand-in takes no payments. */
    val status = "unpaid"
}

class SentGift(
    val id: String, val from: Long, val to: Long, val giftId: String, val price: Int, val note: String, val pid: String?, val ts: Long,
)

class FeedbackRec(
    val id: String, val owner: Long, val type: String, val content: String, val contact: String, val createdAt: Long,
) {
    @Volatile var status = "pending"
    @Volatile var reply: String? = null
    @Volatile var handledAt: Long? = null
}

class FaultRec(val owner: Long, val kind: String, val route: String?, val ts: Long)

class WalletState {
    val ledger = ConcurrentHashMap<Long, CopyOnWriteArrayList<LedgerRec>>()
    val gifts = CopyOnWriteArrayList<SentGift>()
    val orders = CopyOnWriteArrayList<PayOrderRec>()
    /** account → decoration settings as the app sent them. */
    val decor = ConcurrentHashMap<Long, MutableMap<String, Any?>>()
    val feedback = CopyOnWriteArrayList<FeedbackRec>()
    val faults = CopyOnWriteArrayList<FaultRec>()
    /** account → time of the last health ack (ms); faults before it are not shown again. */
    val healthAck = ConcurrentHashMap<Long, Long>()
}

private val walletStates: MutableMap<Store, WalletState> = Collections.synchronizedMap(WeakHashMap())

/** This area's state inside [Store]. */
val Store.wallet: WalletState get() = walletStates.getOrPut(this) { WalletState() }

/**
 * Adds [delta] (negative to spend) to [a]'s 契币 ([COIN_RECHARGE]) or 星尘 ([COIN_SYSTEM]) and writes a
 * ledger line; throws 402 when the balance would go below zero. Other areas may call it too.
 */
fun Store.credit(a: Account, coin: String, delta: Int, reason: String, label: String, ref: String? = null): Int = synchronized(a) {
    val cur = if (coin == COIN_RECHARGE) a.coins else a.dust
    val next = cur + delta
    if (next < 0) throw ApiError(402, if (coin == COIN_RECHARGE) "契币不足" else "星尘不足")
    if (coin == COIN_RECHARGE) a.coins = next else a.dust = next
    wallet.ledger.getOrPut(a.id) { CopyOnWriteArrayList() }.add(LedgerRec(now() / 1000, coin, delta, reason, label, ref, next))
    next
}

/** Gifts sent to post [pid], newest first, as DetailPost.gifts_received items. */
fun Store.postGifts(pid: String): List<Map<String, Any?>> =
    wallet.gifts.filter { it.pid == pid }.sortedByDescending { it.ts }.map { g ->
        val from = accounts[g.from]
        val item = giftById(g.giftId)
        linkedMapOf(
            "from" to from?.nick, "from_anon" to from?.anon, "gift_id" to g.giftId, "name" to item?.get("name"),
            "icon" to item?.get("icon"), "price" to g.price, "tier" to item?.get("tier"), "note" to g.note.ifBlank { null },
            "ts" to g.ts / 1000,
        )
    }

// ── catalogues ──

/** Gift catalogue; rose / coffee / cake are the ones a DM gate can ask for (MessageRoutes GATE_GIFTS). */
private val GIFTS = listOf(
    gift("rose", "玫瑰", "🌹", 1, "一点心意", "normal"),
    gift("coffee", "咖啡", "☕", 5, "请你喝一杯", "normal"),
    gift("cake", "蛋糕", "🍰", 20, "甜一下", "normal"),
    gift("star", "星星", "⭐", 50, "你在发光", "normal"),
    gift("ring", "戒指", "💍", 100, "郑重的礼物", "rare"),
    gift("crown", "王冠", "👑", 520, "为你加冕", "epic"),
)

private fun gift(id: String, name: String, icon: String, price: Int, desc: String, tier: String): Map<String, Any?> =
    linkedMapOf("id" to id, "name" to name, "icon" to icon, "img" to null, "price" to price, "desc" to desc, "tier" to tier)

private fun giftById(id: String?): Map<String, Any?>? = GIFTS.firstOrNull { it["id"] == id }

private class Plan(val id: String, val name: String, val days: Int, val price: Int, val icon: String, val desc: String)

private val PLANS = listOf(
    Plan("month", "黑金月卡", 30, 350, "🌙", "30 天会员权益"),
    Plan("season", "黑金季卡", 90, 750, "🌗", "90 天，约 250 契币 / 月"),
    Plan("year", "黑金年卡", 365, 2500, "🌕", "365 天，约 208 契币 / 月"),
)

private val PRIVILEGES = listOf("unlimited_dm", "flash_keep", "badge", "decor_vip")

private fun Plan.json(): Map<String, Any?> = linkedMapOf(
    "id" to id, "name" to name, "days" to days, "yuan" to price / RATE, "desc" to desc,
    "month_price" to price * 30 / days, "price_coin" to price, "icon" to icon, "privileges" to PRIVILEGES,
)

private val TIERS = listOf(
    linkedMapOf("id" to "t6", "yuan" to 6, "coins" to 60, "bonus" to 0, "label" to null),
    linkedMapOf("id" to "t30", "yuan" to 30, "coins" to 300, "bonus" to 20, "label" to null),
    linkedMapOf("id" to "t98", "yuan" to 98, "coins" to 980, "bonus" to 100, "label" to "常用"),
    linkedMapOf("id" to "t298", "yuan" to 298, "coins" to 2980, "bonus" to 400, "label" to "超值"),
)

/** Mall items: limited decorations (ids of the app's DecorModels); price in yuan, paid by an order. */
private val MALL = listOf(
    mall("frame_chain", "锁链头像框", 30, "decor", "⛓", "限定 · 环扣纹"),
    mall("frame_halo", "圣环头像框", 50, "decor", "😇", "限定 · 流光环绕"),
    mall("bubble_glow", "流光气泡", 30, "decor", "✨", "限定 · 呼吸描边"),
    mall("bg_damask", "暗纹背景", 30, "decor", "🀫", "限定 · 斜菱暗纹"),
)

private fun mall(id: String, name: String, price: Int, kind: String, icon: String, desc: String) =
    linkedMapOf<String, Any?>("id" to id, "name" to name, "price" to price, "kind" to kind, "icon" to icon, "desc" to desc)

private val FEEDBACK_TYPES = mapOf(
    "bug" to "功能异常", "suggest" to "产品建议", "account" to "账号问题", "charge" to "充值/代币", "report" to "举报投诉", "other" to "其他",
)

private val USAGE = mapOf(
    COIN_SYSTEM to listOf("送小礼物（100 以下）", "日常互动消耗"),
    COIN_RECHARGE to listOf("开通黑金会员", "光子仓限定装扮", "大额礼物（100 及以上）", "悬赏托管与提现"),
)

// ── payloads ──

private fun Store.memberJson(a: Account): Map<String, Any?> {
    val nowMs = now()
    val active = a.memberUntil > nowMs
    return linkedMapOf(
        "active" to active,
        "member_until" to a.memberUntil.takeIf { it > 0 },
        "days_left" to if (active) ((a.memberUntil - nowMs + DAY_MS - 1) / DAY_MS).toInt() else 0,
        "plan" to a.memberPlan,
        "plan_name" to PLANS.firstOrNull { it.id == a.memberPlan }?.name,
    )
}

private fun rechargeJson(): Map<String, Any?> = linkedMapOf(
    "rate" to RATE, "coin_name" to "契币", "tiers" to TIERS, "qrs" to emptyList<Any>(), "wechat" to null,
)

private fun Store.ledgerJson(a: Account, limit: Int = 100): List<Map<String, Any?>> =
    wallet.ledger[a.id].orEmpty().reversed().take(limit).map {
        linkedMapOf("ts" to it.ts, "coin" to it.coin, "delta" to it.delta, "reason" to it.reason, "label" to it.label, "ref" to it.ref, "after" to it.after)
    }

private fun Store.feedJson(g: SentGift): Map<String, Any?> {
    val from = accounts[g.from]
    val to = accounts[g.to]
    val item = giftById(g.giftId)
    return linkedMapOf(
        "from" to from?.nick, "from_anon" to from?.anon, "to" to to?.nick, "to_anon" to to?.anon,
        "gift_id" to g.giftId, "name" to item?.get("name"), "icon" to item?.get("icon"), "img" to item?.get("img"),
        "price" to g.price, "pinned" to (g.price >= 100),
    )
}

/** A member named by nick, anon or Gleipnir号. */
private fun Store.giftTarget(name: String?): Account {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) throw ApiError(400, "请填写要送给谁")
    return (accountByNick(n) ?: accountByAnon(n) ?: accounts.values.firstOrNull { it.uid == n })
        ?.takeIf { !it.deactivated } ?: throw ApiError(404, "没有这个用户")
}

/**
 * Charges [from] for gift [giftId]: gifts of 100 and more take 契币 first and the rest in 星尘,
 * smaller ones take 星尘. Records it for the feed, the ranks (wealth / charm) and the receiver.
 */
private fun Store.giveGift(from: Account, to: Account, giftId: String?, note: String, pid: String?): SentGift {
    val item = giftById(giftId) ?: throw ApiError(400, "请选择一份礼物")
    if (to.id == from.id) throw ApiError(400, "不能送给自己")
    val price = item["price"] as Int
    val name = item["name"] as String
    val sg = SentGift(randomHex(6), from.id, to.id, item["id"] as String, price, note.take(60), pid, now())
    synchronized(from) {
        if (price >= 100) {
            val fromCoins = minOf(from.coins, price)
            if (fromCoins + from.dust < price) throw ApiError(402, "余额不足，先去钱包看看")
            if (fromCoins > 0) credit(from, COIN_RECHARGE, -fromCoins, "gift", "送出 $name", sg.id)
            if (price - fromCoins > 0) credit(from, COIN_SYSTEM, -(price - fromCoins), "gift", "送出 $name", sg.id)
        } else {
            if (from.dust < price) throw ApiError(402, "星尘不足")
            credit(from, COIN_SYSTEM, -price, "gift", "送出 $name", sg.id)
        }
    }
    wallet.gifts.add(sg)
    recordGift(from, to, price)
    return sg
}

fun registerWalletRoutes(app: Javalin, store: Store) {
    val w = store.wallet

    // Server errors on a signed-in member's requests show up in the fault bell (api/me/health).
    app.after { ctx ->
        if (ctx.status().code >= 500) {
            ctx.accountOrNull(store)?.let { w.faults.add(FaultRec(it.id, "server", ctx.path(), store.now())) }
        }
    }

    // ── wallet ──

    app.get("/api/me/wallet") { ctx ->
        val a = ctx.account(store)
        ctx.ok(
            "coins" to linkedMapOf(
                "balance" to a.coins + a.dust, COIN_RECHARGE to a.coins, COIN_SYSTEM to a.dust, "withdrawable" to a.coins,
                "labels" to mapOf(COIN_RECHARGE to "契币", COIN_SYSTEM to "星尘"),
            ),
            "usage" to USAGE,
            "ledger" to store.ledgerJson(a),
            "member" to store.memberJson(a),
            "recharge" to rechargeJson(),
            "member_plans" to PLANS.map { it.json() },
        )
    }

    // ── recharge (billing: nothing is ever paid) ──

    app.get("/api/recharge/info") { ctx ->
        ctx.account(store)
        ctx.ok(*rechargeJson().toList().toTypedArray(), "proof_cfg" to null)
    }

    // No code is ever issued here, so none is valid and nothing is credited.
    app.post("/api/wallet/v2/redeem") { ctx ->
        ctx.account(store)
        val code = ctx.jsonBody().str("code")?.trim().orEmpty()
        if (code.isEmpty()) throw ApiError(400, "请输入兑换码")
        ctx.json(linkedMapOf("ok" to false, "code" to code, "msg" to "兑换码无效或已使用"))
    }

    // ── membership (bought with 契币) ──

    app.get("/api/member/plans") { ctx ->
        ctx.ok("plans" to PLANS.map { it.json() })
    }

    app.get("/api/member/info") { ctx ->
        val a = ctx.account(store)
        ctx.ok(
            "plans" to PLANS.map { it.json() },
            "member" to store.memberJson(a),
            "balance" to a.coins,
            "system_balance" to a.dust,
            "privileges" to if (a.isMemberNow(store)) PRIVILEGES else emptyList(),
        )
    }

    // plan_id, months: costs the plan price × months and extends membership by its days × months.
    app.post("/api/member/buy") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val plan = PLANS.firstOrNull { it.id == b.str("plan_id") } ?: throw ApiError(400, "请选择档位")
        val months = (b.long("months") ?: 1L).toInt()
        if (months !in 1..12) throw ApiError(400, "月数不对")
        val price = plan.price * months
        val ref = store.randomHex(6)
        synchronized(a) {
            store.credit(a, COIN_RECHARGE, -price, "member", "开通${plan.name} × $months", ref)
            a.memberUntil = maxOf(a.memberUntil, store.now()) + plan.days.toLong() * months * DAY_MS
            a.memberPlan = plan.id
        }
        ctx.ok("id" to ref, "status" to "done", "auto" to true, "member_until" to a.memberUntil, "price" to price, "msg" to "已开通${plan.name}")
    }

    // ── mall (limited decorations, bought with 契币) ──

    app.get("/api/mall/items") { ctx ->
        ctx.ok("items" to MALL)
    }

    // item_id, channel: an order to pay in the channel's own app; nothing here pays it.
    app.post("/api/pay/order") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val item = MALL.firstOrNull { it["id"] == b.str("item_id") } ?: throw ApiError(404, "没有这件商品")
        val channel = b.str("channel")?.takeIf { it == "alipay" || it == "weixin" } ?: throw ApiError(400, "请选择支付方式")
        val o = PayOrderRec(store.randomHex(8), a.id, item["id"] as String, channel, item["price"] as Int, store.now())
        w.orders.add(o)
        ctx.json(mapOf("orderNo" to o.id, "yuan" to o.yuan.toString()))
    }

    // ── gifts ──

    app.get("/api/gifts") { ctx ->
        ctx.ok("gifts" to GIFTS)
    }

    app.get("/api/gift/feed") { ctx ->
        val limit = ctx.queryParam("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        ctx.ok("items" to w.gifts.sortedByDescending { it.ts }.take(limit).map { store.feedJson(it) })
    }

    // to, gift_id, note: to a member; it shows in their DM thread and opens their DM gate for the sender.
    app.post("/api/gift/send") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val to = store.giftTarget(b.str("to"))
        val note = b.str("note")?.trim().orEmpty()
        val g = store.giveGift(me, to, b.str("gift_id"), note, null)
        val item = giftById(g.giftId)
        store.recordDmGift(me, to, g.giftId, item?.get("name") as String?, item?.get("icon") as String?, note.ifEmpty { null })
        ctx.ok("msg" to "已送出${item?.get("name")}")
    }

    // pid, gift_id, note: to a post's author.
    app.post("/api/space/post/gift") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val pid = b.str("pid")?.trim().orEmpty()
        val post = store.posts.posts[pid]?.takeIf { it.deleted == null } ?: throw ApiError(404, "帖子不存在或已删除")
        val author = store.accounts[post.author]?.takeIf { !it.deactivated } ?: throw ApiError(404, "作者已离开")
        val note = b.str("note")?.trim().orEmpty()
        val g = store.giveGift(me, author, b.str("gift_id"), note, pid)
        val name = giftById(g.giftId)?.get("name")
        ctx.ok("msg" to "已为帖子送出$name")
    }

    // ── decoration / theme ──

    app.get("/api/me/decor") { ctx ->
        val a = ctx.account(store)
        val saved = w.decor[a.id].orEmpty()
        ctx.json(LinkedHashMap(saved).apply {
            put("ok", true)
            // Limited styles unlock only through a paid mall order, and billing leaves every order unpaid.
            put("unlocked", emptyList<String>())
        })
    }

    // frame, bubble, background, effects, customBgPath: whatever of them is sent replaces the stored value.
    app.post("/api/me/decor") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val cur = w.decor.getOrPut(a.id) { ConcurrentHashMap<String, Any?>() }
        listOf("frame", "bubble", "background", "customBgPath").forEach { k -> b.str(k)?.let { cur[k] = it.trim() } }
        b.bool("effects")?.let { cur["effects"] = it }
        ctx.ok()
    }

    // ── feedback / health ──

    app.get("/api/me/feedback/mine") { ctx ->
        val a = ctx.account(store)
        ctx.ok("list" to w.feedback.filter { it.owner == a.id }.sortedByDescending { it.createdAt }.map {
            linkedMapOf(
                "id" to it.id, "type" to it.type, "type_name" to FEEDBACK_TYPES[it.type], "content" to it.content, "contact" to it.contact,
                "status" to it.status, "reply" to it.reply, "created_at" to it.createdAt / 1000, "handled_at" to it.handledAt?.div(1000),
            )
        })
    }

    app.post("/api/me/feedback") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val content = b.str("content")?.trim().orEmpty()
        if (content.isEmpty()) throw ApiError(400, "写点内容再提交")
        val type = b.str("type")?.trim()?.takeIf { it in FEEDBACK_TYPES } ?: "other"
        val rec = FeedbackRec(store.randomHex(6), a.id, type, content.take(4000), b.str("contact")?.trim().orEmpty().take(100), store.now())
        w.feedback.add(rec)
        // Reporting clears the fault bell until something new goes wrong.
        w.healthAck[a.id] = store.now()
        ctx.ok("id" to rec.id, "message" to "已收到，我们会尽快处理")
    }

    // Faults since the last ack: server errors on this member's requests, and crash / failure
    // events the app reported through api/telemetry.
    app.get("/api/me/health") { ctx ->
        val a = ctx.account(store)
        val since = w.healthAck[a.id] ?: 0L
        val reasons = mutableListOf<Map<String, Any?>>()
        w.faults.filter { it.owner == a.id && it.ts > since }.forEach {
            reasons.add(linkedMapOf("kind" to it.kind, "route" to it.route, "ts" to it.ts / 1000))
        }
        store.telemetry.filter { it.account == a.id && it.ts > since }.forEach { batch ->
            batch.events.forEach { e ->
                val name = e["e"]?.toString().orEmpty()
                val kind = when {
                    name.startsWith("crash") -> "crash"
                    name.endsWith("_fail") -> "fail"
                    else -> return@forEach
                }
                val route = (e["p"] as? Map<*, *>)?.get("route")?.toString() ?: name
                reasons.add(linkedMapOf("kind" to kind, "route" to route, "ts" to batch.ts / 1000))
            }
        }
        val list = reasons.sortedByDescending { it["ts"] as Long }.take(10)
        ctx.ok("show_feedback" to list.isNotEmpty(), "reasons" to list)
    }

    app.post("/api/me/health/ack") { ctx ->
        val a = ctx.account(store)
        w.healthAck[a.id] = store.now()
        ctx.ok()
    }
}

private fun Account.isMemberNow(store: Store): Boolean = memberUntil > store.now()
