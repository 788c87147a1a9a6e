/*
 * Builds a click handler that takes the pending sticker key from delTarget and asks the repository
 * to remove it in a coroutine. On success it reloads the sticker list; on failure it shows a toast
 * with the error message.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 删除表情包的动作：清空目标，调用 stickerDel，成功后刷新。 */
internal fun deleteStickerActionUnit(
    scope: CoroutineScope,
    delTarget: MutableState<String?>,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    myStickers: MutableState<List<String>>,
    ctx: Context,
): () -> Unit {
    return {
        val key = delTarget.value
        // The key is read before the state is cleared, so a null target sends no request at all.
        delTarget.value = null
        if (key != null) {
            scope.launch {
                val r = repo.stickerDel(key)
                if (r.isSuccess) refreshStickers(scope, repo, loading, myStickers)
                r.exceptionOrNull()?.let { e ->
                    Toast.makeText(ctx, e.message ?: "移除失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
