/*
 * Sends a decision for one application on the current seek card. On success it shows a toast,
 * reloads the card and its application list into the shared states, and then notifies the caller.
 * On failure it only shows a toast.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.SeekAppItem
import com.brarorex.quanshe.data.model.SeekCard
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class SeekManageDialogDecideCoroutine(
    private val repo: AppRepository,
    private val item: SeekAppItem,
    private val cardDelegate: MutableState<SeekCard?>,
    private val ctx: Context,
    private val onChanged: () -> Unit,
    private val scope: CoroutineScope,
    private val appsDelegate: MutableState<List<SeekAppItem>>,
) {

    suspend fun decide() {
        // A null card id or a null from value becomes an empty string, and the third argument is
        // always true.
        repo.seekDecide(cardDelegate.value?.id.orEmpty(), item.from.orEmpty(), true).onSuccess {
            Toast.makeText(ctx, it.msg ?: "已同意", Toast.LENGTH_SHORT).show()
            // The reload gets the same scope and the two states that hold the card and the
            // application list.
            seekManageDialogLoad(scope, repo, cardDelegate, appsDelegate, ctx)
            onChanged()
        }.onFailure { t ->
            Toast.makeText(ctx, t.message ?: "操作失败", Toast.LENGTH_SHORT).show()
        }
    }
}
