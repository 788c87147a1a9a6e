/*
 * Suspend job that writes the hidden flag via domainSettings. It resets savingVisState once the
 * call returns, and on success mirrors targetHidden into hiddenState.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/** 保存领地是否隐藏（私密），结束后清除保存中状态 */
class SetHiddenJob(
    private val repo: AppRepository,
    private val did: String,
    private val targetHidden: Boolean,
    private val ctx: Context,
    private val savingVisState: MutableState<Boolean>,
    private val hiddenState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val o = repo.domainSettings(did, hidden = targetHidden)
        // The reset happens whether or not the call succeeded, so the saving flag never stays true
        // after a failure.
        savingVisState.value = false
        if (o.isSuccess) {
            hiddenState.value = targetHidden
            // The message follows the new value: true reports private and hidden from the market,
            // false reports public and shown on discovery and rankings.
            Toast.makeText(ctx, if (targetHidden) "已设为私密：市集里看不到了" else "已公开：会出现在发现页和榜单", Toast.LENGTH_SHORT).show()
        } else Toast.makeText(ctx, failMsg(o), Toast.LENGTH_SHORT).show()
    }
}
