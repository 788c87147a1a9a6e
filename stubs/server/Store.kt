/*
 * Backend stand-in for local runs and tests: the shared in-memory state of the stub server
 * (accounts, sessions, uploaded files, announcements, app releases, telemetry and crash logs).
 * Nothing is written to disk; everything is gone when the process ends. Route files read and
 * change it; compound changes hold the store's monitor (synchronized(store) { ... }).
 */
package stubs.server

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.reflect.KMutableProperty1
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class Account(
    val id: Long,
    var nick: String,
    /** Gleipnir号: the public number a member can log in with instead of the nick. */
    val uid: String,
    /** Public handle used in profile/space addresses. */
    val anon: String,
    /** The invite code this member entered with (MeResponse.code; login's legacy_code for accounts without a password). */
    val code: String,
    /** This member's own invite code; newcomers register with it. */
    val inviteCode: String,
    val invitedBy: Long?,
    val createdAt: Long,
) {
    var pwSalt: ByteArray? = null
    var pwHash: ByteArray? = null
    var avatar: String? = null
    var birth: String? = null
    var gender: String? = null
    var heard: String? = null
    var branch: String? = null
    var role: String? = null
    var showLocation: Boolean = false
    /** Stored location (city / province from the profile); what api/recommend and the match cards read. */
    var city: String? = null
    var province: String? = null
    var isOwner: Boolean = false
    var isModerator: Boolean = false
    var deactivated: Boolean = false
    var banned: Boolean = false
    /** 契币 balance (bounty escrow and payouts, unlocks, withdrawals; the wallet area's coins). */
    @Volatile var coins: Int = 100
    /** 星尘 balance (daily rewards; small gifts). WalletRoutes' Store.credit changes coins/dust with a ledger line. */
    @Volatile var dust: Int = 50
    /** Membership end (epoch ms; 0 = never a member) and the plan bought last (WalletRoutes). */
    @Volatile var memberUntil: Long = 0
    @Volatile var memberPlan: String? = null
    val hasPw: Boolean get() = pwHash != null
}

class StoredFile(
    val id: String,
    val kind: String,
    val name: String,
    val contentType: String,
    val bytes: ByteArray,
    val owner: Long?,
    val createdAt: Long,
) {
    val url: String get() = "/files/$kind/$name"
    /** Scaled copies by requested width (?thumb=). */
    val thumbs = ConcurrentHashMap<Int, ByteArray>()
}

class Announcement(
    val id: String,
    val tag: String?,
    val title: String,
    val summary: String?,
    val accent: String?,
    val postId: String?,
    val ts: Long,
)

class Release(val versionName: String, val versionCode: Int, val url: String?, val sizeMB: Double?)

class TelemetryBatch(val account: Long?, val flavor: String?, val events: List<Map<String, Any?>>, val ts: Long)

class CrashLine(val ts: Long, val line: String)

class Store {
    val bus = EventBus()
    val accounts = ConcurrentHashMap<Long, Account>()
    val files = ConcurrentHashMap<String, StoredFile>()
    val announcements = CopyOnWriteArrayList<Announcement>()
    /** Latest release per flavor, as api/app/version reports it; starts at the app's own build. */
    val releases = ConcurrentHashMap<String, Release>(mapOf("official" to Release("2.3.98", 327, "/app/quanshe.apk", null)))
    val telemetry = CopyOnWriteArrayList<TelemetryBatch>()
    val crashLog = CopyOnWriteArrayList<CrashLine>()
    val startedAt: Long = System.currentTimeMillis()

    private val sessions = ConcurrentHashMap<String, Long>()
    private val ids = AtomicLong(0)
    private val random = SecureRandom()

    fun now(): Long = System.currentTimeMillis()

    fun nextId(): Long = ids.incrementAndGet()

    fun randomHex(bytes: Int): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun randomCode(len: Int): String = buildString { repeat(len) { append(CODE_CHARS[random.nextInt(CODE_CHARS.length)]) } }

    // ── accounts ──

    fun activeAccounts(): List<Account> = accounts.values.filter { !it.deactivated }

    fun accountByNick(nick: String): Account? = accounts.values.firstOrNull { it.nick.lowercase() == nick.trim().lowercase() }

    /** Nick or Gleipnir号, as the login screen takes either. */
    fun accountByLogin(nickOrUid: String): Account? =
        accountByNick(nickOrUid) ?: accounts.values.firstOrNull { it.uid == nickOrUid.trim() }

    fun accountByInviteCode(code: String): Account? =
        accounts.values.firstOrNull { !it.deactivated && it.inviteCode.equals(code.trim(), ignoreCase = true) }

    fun accountByAnon(anon: String): Account? = accounts.values.firstOrNull { it.anon == anon }

    @Synchronized
    fun createAccount(nick: String, code: String, invitedBy: Long?): Account {
        val id = nextId()
        var invite: String
        do invite = randomCode(6) while (accounts.values.any { it.inviteCode == invite })
        val a = Account(id, nick, (100000 + id).toString(), "a" + randomHex(5), code, invite, invitedBy, now())
        accounts[id] = a
        return a
    }

    fun setPassword(a: Account, pw: String) {
        val salt = ByteArray(16).also { random.nextBytes(it) }
        a.pwSalt = salt
        a.pwHash = hash(pw, salt)
    }

    fun checkPassword(a: Account, pw: String): Boolean {
        val salt = a.pwSalt ?: return false
        val want = a.pwHash ?: return false
        return java.security.MessageDigest.isEqual(want, hash(pw, salt))
    }

    private fun hash(pw: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(pw.toCharArray(), salt, 10_000, 256)).encoded

    // ── sessions ──

    fun newSession(a: Account): String {
        val token = randomHex(24)
        sessions[token] = a.id
        return token
    }

    /** The active account a token belongs to, or null. */
    fun accountFor(token: String?): Account? {
        if (token.isNullOrBlank()) return null
        val a = accounts[sessions[token.trim()] ?: return null] ?: return null
        return a.takeIf { !it.deactivated }
    }

    fun endSessions(a: Account) {
        sessions.entries.removeIf { it.value == a.id }
        bus.close(a.id)
    }

    // ── files ──

    fun putFile(kind: String, ext: String, contentType: String, bytes: ByteArray, owner: Long?): StoredFile {
        val id = randomHex(8)
        val f = StoredFile(id, kind, "$id.$ext", contentType, bytes, owner, now())
        files[f.name] = f
        return f
    }

    fun file(kind: String, name: String): StoredFile? = files[name]?.takeIf { it.kind == kind }

    companion object {
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}

/**
 * One balance of every member, by account id: reads go to the Account itself, and a write goes
 * through Store.credit, so the wallet's ledger shows it under [reason] and [label].
 */
class Balance(private val store: Store, private val field: KMutableProperty1<Account, Int>, private val reason: String, private val label: String) {
    operator fun get(id: Long): Int? = store.accounts[id]?.let(field::get)
    operator fun set(id: Long, v: Int) {
        store.accounts[id]?.let { store.credit(it, if (field == Account::coins) COIN_RECHARGE else COIN_SYSTEM, v - field.get(it), reason, label) }
    }
}
