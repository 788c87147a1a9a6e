/*
 * Suspend job that calls domainSetListed with the wanted state. It clears savingListedState
 * afterwards, and on success stores want in listedState before showing a toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/** 保存领地是否上广场领地榜，结束后清除保存中状态 */
class SetListedJob(
    private val repo: AppRepository,
    private val did: String,
    private val want: Boolean,
    private val ctx: Context,
    private val savingListedState: MutableState<Boolean>,
    private val listedState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val o = repo.domainSetListed(did, want)
        // This is cleared before branching, so both outcomes end the saving state.
        savingListedState.value = false
        if (o.isSuccess) {
            // listedState changes only here, so a failed call leaves it at its previous value.
            listedState.value = want
            Toast.makeText(ctx, if (want) "已上广场领地榜" else "已移出广场领地榜", Toast.LENGTH_SHORT).show()
        } else Toast.makeText(ctx, failMsg(o), Toast.LENGTH_SHORT).show()
    }
}
