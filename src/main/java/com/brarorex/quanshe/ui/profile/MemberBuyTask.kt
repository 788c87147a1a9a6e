/*
 * Runs one member purchase call and toasts the outcome, calling onDone only when the response
 * reports ok, then clears buying.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.data.repository.AppRepository

internal class MemberBuyTask(
    private val repo: AppRepository,
    private val plan: MemberPlan,
    private val months: MutableState<Int>,
    private val onToast: (String) -> Unit,
    private val onDone: () -> Unit,
    private val buying: MutableState<Boolean>,
) {
    suspend fun run() {
        val r = repo.walletMemberBuyV2(plan.id.orEmpty(), months.value)
        val resp = r.getOrNull()
        // A successful call whose body is null or whose ok is not true falls to the next branch.
        if (r.isSuccess && resp?.ok == true) {
            val name = plan.name
            onToast("已开通 " + (name ?: "会员") + " · " + months.value + " 个月")
            onDone()
        } else if (r.isSuccess) {
            val respmsg = resp?.msg
            onToast(respmsg ?: "开通失败，请稍后再试")
        }
        // An exception is present only for a failed Result, so this never adds a second toast.
        r.exceptionOrNull()?.let { onToast(errMsg(it)) }
        buying.value = false
    }
}
