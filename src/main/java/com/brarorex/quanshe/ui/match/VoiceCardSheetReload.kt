/*
 * Has the (Boolean) -> Unit shape of the onChanged callback that upload and delete take. It
 * records whether the user now has an own card and then reloads the sheet's list.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.VoiceCard
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/** 自己的名片变动后更新状态并重新拉列表。 */
internal class VoiceCardSheetReload(
    private val hasSelfState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val itemsState: MutableState<List<VoiceCard>>,
    private val ctx: Context,
    private val loadingState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(hasSelf: Boolean) {
        // The flag is set before the load so that voiceCardSheetLoad receives hasSelfState already
        // holding the new value.
        hasSelfState.value = hasSelf
        voiceCardSheetLoad(scope, repo, itemsState, hasSelfState, ctx, loadingState)
    }
}
