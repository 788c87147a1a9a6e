/*
 * Close callback that hides the privacy layer and has no access to consent.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.MutableState

/**
 * 隐私弹层的关闭回调：直接关。
 */
internal class PrivacyDismiss(
    private val showPrivacy: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showPrivacy.value = false
        return
    }
}
