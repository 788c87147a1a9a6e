/*
 * Turns location sharing off on the backend; unlike the switch-on path, it shows no toast for
 * either outcome.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/**
 * 关闭位置共享：成功才更新按钮，
 * 失败就按钮保持「开着」让用户知道这次没关成（避免以为关了其实没）。
 */
suspend fun profileHomeLocationOff(repo: AppRepository, locOn: MutableState<Boolean>) {
    repo.setLocation(false).onSuccess { locOn.value = false }
    // 失败：按钮保持开着，不乐观假关
}
