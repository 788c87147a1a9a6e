/*
 * Sends a new nickname to the backend and updates the profile screen state with the result;
 * nickBusy is set back to false here after either outcome.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository

/** 提交改昵称：成功后本地回写昵称、关编辑框并提示；失败把原因回填到错误提示；最后解除忙碌状态。 */
suspend fun renameAction(
    repo: AppRepository,
    n: String,
    ctx: Context,
    me: MutableState<MeResponse?>,
    showEdit: MutableState<Boolean>,
    nickErr: MutableState<String?>,
    nickBusy: MutableState<Boolean>,
) {
    repo.rename(n).onSuccess {
        // copy keeps every other field of the cached profile; if me is still null, it stays null
        // and the new nickname is not stored locally.
        me.value = me.value?.copy(nick = n); showEdit.value = false
        Toast.makeText(ctx, "昵称已改为「$n」", Toast.LENGTH_SHORT).show()
    }.onFailure { nickErr.value = it.errMsg().ifBlank { "改不了，稍后再试" } }
    nickBusy.value = false
}
