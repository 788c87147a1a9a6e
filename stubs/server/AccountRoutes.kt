/*
 * Backend stand-in for local runs and tests: accounts and sessions — api/register, api/login,
 * api/me, api/me/identity, api/me/password, api/account/deactivate.
 * Request keys follow the app's AppRepository (snake_case of the caller's parameter names);
 * replies use the @SerializedName keys of LoginResponse, MeResponse, IdentityResp and ApiResp.
 *
 * Membership is by invitation: api/register takes an active member's invite code. While no
 * member exists the first registration founds the community with any code and becomes owner.
 * Accounts without a password (made through Store.createAccount) log in with nick + the code they
 * joined with and get has_pw false, after which the app sets one via api/me/password (old "").
 */
package stubs.server

import io.javalin.Javalin
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeParseException

fun registerAccountRoutes(app: Javalin, store: Store) {

    app.post("/api/register") { ctx ->
        val b = ctx.jsonBody()
        val code = b.str("code")?.trim().orEmpty()
        val nick = b.str("nickname")?.trim().orEmpty()
        val pw = b.str("pw").orEmpty().trim()
        val birth = b.str("birth")?.trim().orEmpty()
        val avatar = b.str("avatar_url")?.trim().orEmpty()
        if (b.bool("consent") != true) throw ApiError(400, "请先同意《入舍须知》")
        if (code.isEmpty()) throw ApiError(400, "邀请码是必填的，找已在里面的朋友要一个")
        checkNick(nick)
        checkPw(pw)
        val age = ageOf(birth) ?: throw ApiError(400, "请选择出生日期")
        if (age < 18) throw ApiError(403, "未满 18 岁不能进入，请成年后再来")
        if (avatar.isEmpty()) throw ApiError(400, "请上传一张头像（必填）")
        val a = synchronized(store) {
            if (store.accountByNick(nick) != null) throw ApiError(409, "这个昵称已经注册过了")
            val founding = store.activeAccounts().isEmpty()
            val inviter = store.accountByInviteCode(code)
            if (inviter == null && !founding) throw ApiError(400, "邀请码无效")
            store.createAccount(nick, code, inviter?.id).also {
                store.setPassword(it, pw)
                it.avatar = avatar
                it.birth = birth
                it.gender = b.str("gender")?.trim()?.ifEmpty { null }
                it.heard = b.str("heard")?.trim()?.ifEmpty { null }
                it.isOwner = founding
            }
        }
        ctx.json(loginPayload(a, store.newSession(a), "register"))
    }

    app.post("/api/login") { ctx ->
        val b = ctx.jsonBody()
        val name = b.str("nick")?.trim().orEmpty()
        val pw = b.str("pw").orEmpty().trim()
        val legacy = b.str("legacy_code")?.trim().orEmpty()
        if (name.isEmpty()) throw ApiError(400, "请填写昵称或Gleipnir号")
        if (pw.isEmpty() && legacy.isEmpty()) throw ApiError(400, "填写密码或邀请码")
        val a = store.accountByLogin(name) ?: throw ApiError(404, "没有这个昵称或Gleipnir号")
        if (a.deactivated) throw ApiError(403, "这个账号已注销")
        if (a.banned) throw ApiError(403, "这个账号已被封禁")
        // Accounts that never set a password enter with nick + the invite code they joined with,
        // and are then asked for one (has_pw false).
        val mode = when {
            pw.isNotEmpty() && store.checkPassword(a, pw) -> "password"
            pw.isNotEmpty() && a.hasPw -> throw ApiError(401, "密码不对")
            legacy.isEmpty() -> throw ApiError(401, "这个账号还没设密码，用邀请码进")
            a.hasPw -> throw ApiError(401, "这个账号已设密码，请用密码登录")
            legacy.equals(a.code, ignoreCase = true) -> "code"
            else -> throw ApiError(401, "邀请码不对")
        }
        ctx.json(loginPayload(a, store.newSession(a), mode))
    }

    app.get("/api/me") { ctx ->
        ctx.json(mePayload(ctx.account(store)))
    }

    app.get("/api/me/identity") { ctx ->
        val a = ctx.account(store)
        val b = branchByKey(a.branch)
        ctx.ok(
            "branch" to a.branch, "branch_name" to b?.name, "branch_abbr" to b?.abbr,
            "need_branch_pick" to a.branch.isNullOrBlank(),
            "need_test" to (a.role == null),
            "role" to a.role,
        )
    }

    // setPassword(old = "", new) after a code login, and changePassword(old, new) in settings.
    app.post("/api/me/password") { ctx ->
        val a = ctx.account(store)
        val b = ctx.jsonBody()
        val old = b.str("old").orEmpty().trim()
        val new = b.str("new").orEmpty().trim()
        checkPw(new)
        if (a.hasPw && !store.checkPassword(a, old)) throw ApiError(403, "原密码不对")
        store.setPassword(a, new)
        ctx.ok("msg" to "密码已更新")
    }

    app.post("/api/account/deactivate") { ctx ->
        val a = ctx.account(store)
        a.deactivated = true
        store.endSessions(a)
        ctx.ok("msg" to "账号已注销")
    }
}

private fun checkNick(nick: String) {
    if (nick.length !in 2..16) throw ApiError(400, "请填写昵称（2-16 字）")
}

private fun checkPw(pw: String) {
    if (pw.length !in 6..32) throw ApiError(400, "密码要 6-32 位")
}

/** Whole years since a yyyy-MM-dd birth date; null when it does not parse or lies ahead. */
fun ageOf(birth: String?): Int? {
    val d = try { LocalDate.parse(birth ?: return null) } catch (_: DateTimeParseException) { return null }
    if (d.isAfter(LocalDate.now())) return null
    return Period.between(d, LocalDate.now()).years
}

/** LoginResponse. */
fun loginPayload(a: Account, token: String, mode: String): Map<String, Any?> = linkedMapOf(
    "ok" to true,
    "token" to token,
    "nick" to a.nick,
    "avatar" to a.avatar,
    "mode" to mode,
    "has_pw" to a.hasPw,
    "role" to a.role,
    "branch" to a.branch,
    "need_branch_pick" to a.branch.isNullOrBlank(),
    "need_test" to (a.role == null),
)

/** MeResponse: the account's own identity and profile. */
fun mePayload(a: Account): Map<String, Any?> {
    val age = ageOf(a.birth)
    return linkedMapOf(
        "ok" to true,
        "nick" to a.nick,
        "anon" to a.anon,
        "avatar" to a.avatar,
        "code" to a.code,
        "uid" to a.uid,
        "show_location" to a.showLocation,
        "birth" to a.birth,
        "age" to age,
        "adult" to age?.let { it >= 18 },
        "gender" to a.gender,
        "need_profile" to (a.avatar.isNullOrBlank() || a.gender.isNullOrBlank() || a.birth.isNullOrBlank()),
        "is_owner" to a.isOwner,
        "is_moderator" to a.isModerator,
        "branch" to a.branch,
        "need_branch_pick" to a.branch.isNullOrBlank(),
    )
}
