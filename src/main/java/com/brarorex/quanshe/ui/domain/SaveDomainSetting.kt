/*
 * Sends the new mode to the repository and clears savingMode whatever the outcome. On success it
 * copies k into mode and shows a toast; on failure mode keeps its old value.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun saveDomainSetting(
    repo: AppRepository,
    did: String,
    k: String,
    ctx: Context,
    savingMode: MutableState<Boolean>,
    mode: MutableState<String>,
) {
    val r = repo.domainSettings(did, newMode = k)
    savingMode.value = false
    r.onSuccess {
        mode.value = k
        Toast.makeText(
            ctx,
            if (k == "invite") "改成只认邀请码了" else "改成申请后批准了",
            Toast.LENGTH_SHORT,
        ).show()
    }.onFailure {
        Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
    }
}
