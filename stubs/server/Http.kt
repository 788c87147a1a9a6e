/*
 * Backend stand-in for local runs and tests: helpers shared by the route files — JSON in and out
 * (Gson, the same library the app decodes with), errors as an HTTP status with {"detail": "..."}
 * (what the app's data/ErrMsg.kt reads), and token auth by the x-user-token header.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import io.javalin.http.Context
import io.javalin.json.JsonMapper
import java.lang.reflect.Type

/** Thrown by handlers; answered as [status] with {"detail": detail}. Keep '"' out of detail. */
class ApiError(val status: Int, val detail: String) : RuntimeException(detail)

val gson: Gson = GsonBuilder()
    .disableHtmlEscaping()
    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
    .create()

object GsonMapper : JsonMapper {
    override fun toJsonString(obj: Any, type: Type): String = gson.toJson(obj)
    override fun <T : Any> fromJsonString(json: String, targetType: Type): T = gson.fromJson(json, targetType)
}

private val mapType = object : TypeToken<Map<String, Any?>>() {}.type

/** The request's JSON object body; an empty body is an empty map. */
fun Context.jsonBody(): Map<String, Any?> {
    val raw = body()
    if (raw.isBlank()) return emptyMap()
    val el = runCatching { JsonParser.parseString(raw) }.getOrNull()
    if (el == null || !el.isJsonObject) throw ApiError(400, "请求格式不对")
    return gson.fromJson(el, mapType)
}

/** The first of [keys] that is present, as text (whole numbers without a decimal point). */
fun Map<String, Any?>.str(vararg keys: String): String? {
    for (k in keys) {
        when (val v = this[k]) {
            null -> continue
            is String -> return v
            is Double -> return if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
            else -> return v.toString()
        }
    }
    return null
}

fun Map<String, Any?>.bool(key: String): Boolean? = when (val v = this[key]) {
    is Boolean -> v
    is Number -> v.toDouble() != 0.0
    is String -> v == "true" || v == "1"
    else -> null
}

fun Map<String, Any?>.long(key: String): Long? = when (val v = this[key]) {
    is Number -> v.toLong()
    is String -> v.trim().toLongOrNull()
    else -> null
}

/** The account of the x-user-token header; 401 without a valid one. */
fun Context.account(store: Store): Account = accountOrNull(store) ?: throw ApiError(401, "登录已过期，请重新登录")

fun Context.accountOrNull(store: Store): Account? = store.accountFor(header("x-user-token"))

/** Replies {"ok": true, ...pairs}. */
fun Context.ok(vararg pairs: Pair<String, Any?>) {
    json(linkedMapOf<String, Any?>("ok" to true).apply { putAll(pairs) })
}

/** scheme://host[:port] of this request, for links the server hands out. */
fun Context.baseUrl(): String = "${scheme()}://${host()}"
