/*
 * Agree callback that sets consent to true and then hides the privacy layer, never clearing
 * consent.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.MutableState

/**
 * 隐私须知的同意回调：勾上 consent，关闭隐私弹层。
 */
internal class PrivacyAgreeAction(
    private val consent: MutableState<Boolean>,
    private val showPrivacy: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        consent.value = true
        showPrivacy.value = false
        return
    }
}
