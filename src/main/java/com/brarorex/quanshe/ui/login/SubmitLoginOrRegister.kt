/*
 * Checks the form for the current tab, calls the repository and reports results through the shared
 * states. Tab 0 logs in with a nickname plus a password or legacy code, and any other value
 * registers. A failed check writes a message to error and skips the call. Success on login either
 * calls onLoggedIn or, for an account with no password, sets askPw, and loading is reset to false
 * at the end in every case.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/**
 * 登录 / 注册提交：按当前 tab 校验输入后调用仓库的登录或注册，结束时清除 loading。
 */
suspend fun submitLoginOrRegister(
    repo: AppRepository,
    tab: MutableState<Int>,
    nick: MutableState<String>,
    error: MutableState<String>,
    pw: MutableState<String>,
    legacyCode: MutableState<String>,
    onLoggedIn: () -> Unit,
    askPw: MutableState<Boolean>,
    regCode: MutableState<String>,
    regNick: MutableState<String>,
    regPw: MutableState<String>,
    regBirth: MutableState<String>,
    regAvatarUrl: MutableState<String>,
    regAvatarUploading: MutableState<Boolean>,
    consent: MutableState<Boolean>,
    regGender: MutableState<String>,
    regBranch: MutableState<String>,
    loading: MutableState<Boolean>,
) {
    // The label lets each failed check leave through return@submit and still reach the loading
    // reset.
    run submit@{
        when (tab.value) {
            0 -> {
                // 登录：密码与旧码至少填一个
                val nk = nick.value.trim()
                val pwv = pw.value.trim()
                val lc = legacyCode.value.trim()
                if (nk.isBlank()) { error.value = "请填写昵称或Gleipnir号"; return@submit }
                // Either the password or the legacy code is enough; only both blank stops here.
                if (pwv.isBlank() && lc.isBlank()) {
                    error.value = "填写密码；还没设密码的点下面「用邀请码进」"
                    return@submit
                }
                // Login always passes consent as true, whatever the consent state holds.
                repo.login(nk, pwv, lc, consent = true)
                    .onSuccess { d ->
                        if (d.ok != true || d.token.isNullOrEmpty()) {
                            error.value = "进入失败：" + (d.detail ?: "请稍后再试")
                        } else if (d.hasPw == false) {
                            // Sets askPw in place of onLoggedIn.
                            askPw.value = true
                        } else {
                            onLoggedIn()
                        }
                    }
                    .onFailure { e -> error.value = "进入失败：" + netErr(e) }
            }
            else -> {
                // 注册：邀请码 / 昵称 / 密码 6-32 位 / 出生日期且满 18 岁 / 头像 / 同意须知
                when {
                    // Checks run in order, and only the first that fails sets error.
                    regCode.value.isBlank() -> error.value = "邀请码是必填的，找已在里面的朋友要一个"
                    regNick.value.isBlank() -> error.value = "请填写昵称（2-16 字）"
                    // The trimmed length is what counts: "  abc12 " trims to 5 characters and
                    // fails.
                    regPw.value.trim().length < 6 || regPw.value.trim().length > 32 -> error.value = "密码要 6-32 位"
                    regBirth.value.isBlank() -> error.value = "请选择出生日期"
                    regBirth.value.isNotBlank() && regAgeOf(regBirth.value) < 18 -> error.value = "未满 18 岁不能进入，请成年后再来"
                    // A blank avatar URL gets a waiting message when regAvatarUploading is true.
                    regAvatarUrl.value.isBlank() -> error.value =
                        if (regAvatarUploading.value) "头像还在上传，等一下" else "请上传一张头像（必填）"
                    !consent.value -> error.value = "请先勾选同意《入舍须知》"
                    else -> {
                        repo.register(
                            code = regCode.value.trim(), nickname = regNick.value.trim(),
                            pw = regPw.value.trim(),
                            consent = true, birth = regBirth.value.trim(),
                            gender = regGender.value,
                            heard = regBranch.value,
                            avatarUrl = regAvatarUrl.value,
                        ).onSuccess { d ->
                            if (d.ok == true && !d.token.isNullOrEmpty()) onLoggedIn()
                            else error.value = "注册失败：" + (d.detail ?: "请稍后再试")
                        }.onFailure { e ->
                            val m = netErr(e)
                            // A failure whose message contains the already-registered text becomes
                            // a hint to switch to login.
                            error.value = if ("已经注册过" in m) "这个昵称已经注册过了，切回「登录」用密码进" else "注册失败：" + m
                        }
                    }
                }
            }
        }
    }
    // Reached after every branch, because each early return only leaves the labelled run.
    loading.value = false
}
