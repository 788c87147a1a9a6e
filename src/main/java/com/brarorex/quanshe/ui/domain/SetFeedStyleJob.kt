/*
 * Suspend job that stores the feed style via domainSettings. It clears savingStyleState whatever
 * the outcome. Only on success does it update feedStyleState and announce the new layout.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/** 保存领地动态的呈现格式，结束后清除保存中状态 */
class SetFeedStyleJob(
    private val repo: AppRepository,
    private val did: String,
    private val k: String,
    private val ctx: Context,
    private val savingStyleState: MutableState<Boolean>,
    private val feedStyleState: MutableState<String>,
) {
    suspend operator fun invoke() {
        val o = repo.domainSettings(did, feedStyle = k)
        // This is cleared before the result check, so the saving state ends on both success and
        // failure.
        savingStyleState.value = false
        if (o.isSuccess) {
            feedStyleState.value = k
            // Only "waterfall" gets its own message. Any other key, including an unknown one, is
            // announced as the regular list.
            Toast.makeText(ctx, if (k == "waterfall") "已切换为瀑布流" else "已切换为常规列表", Toast.LENGTH_SHORT).show()
        } else Toast.makeText(ctx, failMsg(o), Toast.LENGTH_SHORT).show()
    }
}
