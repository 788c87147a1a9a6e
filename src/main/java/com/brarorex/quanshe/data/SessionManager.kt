/*
 * Stores the login token, nickname and code in EncryptedSharedPreferences, with keys and values
 * encrypted under an AES256-GCM master key. Login state depends on the token alone.
 */
package com.brarorex.quanshe.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class SessionManager(context: Context) {

    private val masterKey: MasterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Each instance rebuilds the master key and the encrypted preferences, so callers such as
     * ApiPoster.post pay this setup cost on every construction.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "quanshe_secure",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    companion object {
        private const val KEY_TOKEN = "fqz_utoken"
        private const val KEY_NICK = "fqz_nick"
        private const val KEY_CODE = "fqz_code"
    }

    fun saveToken(token: String) = prefs.edit().putString(KEY_TOKEN, token).apply()
    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun saveNick(nick: String) = prefs.edit().putString(KEY_NICK, nick).apply()
    fun getNick(): String? = prefs.getString(KEY_NICK, null)

    @get:JvmName("tokenValue") val token: String? get() = getToken()
    @get:JvmName("nickValue") val nick: String? get() = getNick()

    fun saveCode(code: String) = prefs.edit().putString(KEY_CODE, code).apply()
    fun getCode(): String? = prefs.getString(KEY_CODE, null)

    /**
     * Removes the token, nickname and code together, so isLoggedIn returns false afterwards.
     */
    fun clear() = prefs.edit().clear().apply()

    /**
     * A whitespace-only token still counts as logged in here, although ApiPoster sends only
     * non-blank tokens.
     */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()
}
