/*
 * Provides one-line read and write helpers for Compose MutableState values of Boolean, String,
 * Int, List<BranchItem> and Uri? types, plus netErr, which turns a failed network call into a
 * short message to show the user. The accessors hold no state of their own and act only on the
 * MutableState the caller passes in. Writing through them changes that state's value, which makes
 * Compose recompose any composable that read it. netErr checks the error in order: HTTP failures
 * first (using httpDetail), then DNS lookup failures, then errMsg, and finally a generic fallback.
 */
package com.brarorex.quanshe.ui.login

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.BranchItem
import retrofit2.HttpException

// Small read and write helpers for the Compose state values used by the login screen,
// plus the helpers that turn a network error into a short user-facing message.

private fun readFlag3(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag4(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readText6(state: MutableState<String>): String = state.value

internal fun writeText7(state: MutableState<String>, v: String) { state.value = v }

private fun writeCount10(state: MutableState<Int>, v: Int) { state.value = v }

internal fun readCount9(state: MutableState<Int>): Int = state.value

internal fun readText12(state: MutableState<String>): String = state.value

private fun writeText13(state: MutableState<String>, v: String) { state.value = v }

internal fun readText15(state: MutableState<String>): String = state.value

private fun writeText16(state: MutableState<String>, v: String) { state.value = v }

private fun readFlag18(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag19(state: MutableState<Boolean>, v: Boolean) { state.value = v }

internal fun readText21(state: MutableState<String>): String = state.value

private fun writeText22(state: MutableState<String>, v: String) { state.value = v }

internal fun readText24(state: MutableState<String>): String = state.value

private fun writeText25(state: MutableState<String>, v: String) { state.value = v }

internal fun readText27(state: MutableState<String>): String = state.value

private fun writeText28(state: MutableState<String>, v: String) { state.value = v }

internal fun readText30(state: MutableState<String>): String = state.value

private fun writeText31(state: MutableState<String>, v: String) { state.value = v }

internal fun readFlag33(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag34(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readFlag36(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag37(state: MutableState<Boolean>, v: Boolean) { state.value = v }

internal fun readText39(state: MutableState<String>): String = state.value

internal fun writeText40(state: MutableState<String>, v: String) { state.value = v }

internal fun readText42(state: MutableState<String>): String = state.value

private fun writeText43(state: MutableState<String>, v: String) { state.value = v }

internal fun readText45(state: MutableState<String>): String = state.value

private fun writeText46(state: MutableState<String>, v: String) { state.value = v }

private fun readBranches48(state: MutableState<List<BranchItem>>): List<BranchItem> = state.value

private fun writeBranches49(state: MutableState<List<BranchItem>>, v: List<BranchItem>) { state.value = v }

private fun readFlag51(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag52(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readUri54(state: MutableState<Uri?>): Uri? = state.value

/**
 * Null is an accepted value here and clears the stored Uri.
 */
internal fun writeUri55(state: MutableState<Uri?>, v: Uri?) { state.value = v }

internal fun readText57(state: MutableState<String>): String = state.value

internal fun writeText58(state: MutableState<String>, v: String) { state.value = v }

internal fun readFlag60(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag61(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readFlag64(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlag65(state: MutableState<Boolean>, v: Boolean) { state.value = v }

internal fun readText67(state: MutableState<String>): String = state.value

internal fun writeText68(state: MutableState<String>, v: String) { state.value = v }

// Pulls the "detail" field out of an HTTP error body; null when absent or unreadable.
private fun httpDetail(e: Throwable): String? {
    // Only a Retrofit HttpException carries a response. Any other throwable returns null, so
    // netErr moves on to its other checks.
    val h = e as? HttpException ?: return null
    val body = h.response()?.errorBody() ?: return null
    return try {
        // OkHttp's ResponseBody.string() reads the body stream to its end, so this body cannot be
        // read again afterwards.
        val text = body.string()
        // This takes the first quoted string value of a "detail" key. For example, {"detail": "bad
        // code"} gives bad code. A detail that is not a quoted string, such as a number or list,
        // finds no match and gives null.
        Regex("""\"detail\"\s*:\s*\"([^\"]*)\"""").find(text)?.groupValues?.get(1)
    } catch (t: Throwable) {
        null
    }
}

internal fun netErr(e: Throwable): String {
    // For example, a 502 response with no readable detail gives the fallback message containing
    // 502.
    if (e is HttpException) return httpDetail(e) ?: "服务器返回 ${e.code()}"
    // This is a case-insensitive substring match on the exception message. A null message skips
    // this branch.
    if (e.message?.contains("Unable to resolve", true) == true) return "域名解析失败（网络受限），请换 Wi-Fi/流量试试"
    val m = errMsg(e)
    // When errMsg returns a blank string, the generic network-error text is returned instead, so
    // the user never sees an empty message.
    return m.takeIf { it.isNotBlank() } ?: "网络异常"
}

/**
 * As with the other accessors, reading .value inside a composable subscribes it to later writes of
 * this state.
 */
private fun readText108(state: MutableState<String>): String = state.value

private fun writeText109(state: MutableState<String>, v: String) { state.value = v }

private fun readText111(state: MutableState<String>): String = state.value

private fun writeText112(state: MutableState<String>, v: String) { state.value = v }
