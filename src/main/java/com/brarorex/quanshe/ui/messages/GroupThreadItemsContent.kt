/*
 * Renders one row of the group message list by index. A GrpRow.One becomes a GroupBubble with
 * press, bubble-tap and member callbacks. A GrpRow.Fold becomes a GrpImageFoldBubble for a run of
 * image messages. All screen state comes in as MutableState fields held by the caller, and the
 * callbacks built here are handed those same states.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

// 群聊消息列表 item 内容：普通气泡或图片折叠组。
@Suppress("UNUSED_PARAMETER")
internal class GroupThreadItemsContent(private val items: List<GrpRow>, private val pressTargetG: MutableState<GroupMessage?>,
    private val scope: CoroutineScope, private val rewTargetG: MutableState<GroupMessage?>, private val repo: AppRepository,
    private val gid: String, private val flashCountdown: MutableState<Boolean>, private val flashViewing: MutableState<GroupMessage?>,
    private val ctx: Context, private val showFlashPaywallG: MutableState<Boolean>,
    private val memberCard: MutableState<String?>, private val grpImgFoldViewing: MutableState<Pair<List<String>, Int>?>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws from the list lookup. Rows other than One and Fold fall to
        // the empty branch and emit nothing.
        when (val it = items[index]) {
            is GrpRow.One -> {
                val pm = it.msg
                val t = formatGroupTime(pm.ts)
                val onPress: () -> Unit = messagePressAction(pm, pressTargetG)
                // this.scope picks the CoroutineScope field, because the invoke parameter named
                // scope is the LazyItemScope.
                val onBubble = messageBubbleAction(pm, this.scope, rewTargetG, repo, gid, flashCountdown,
                    flashViewing, ctx, showFlashPaywallG)
                // remember with no keys keeps the first-built callback for this item slot across
                // recompositions.
                val onMember = remember { memberCardPicker(memberCard) }
                GroupBubble(pm, t, onPress, onBubble, onMember)
            }
            is GrpRow.Fold -> {
                val fold = it.msgs // 图片折叠组
                val onFoldToggle = remember { foldViewingToggle(grpImgFoldViewing) }
                val onFoldPress = remember { foldPressAction(pressTargetG) }
                // A blank member id is ignored, so memberCard keeps its previous value.
                val onFoldMember = remember { { mid: String -> if (mid.isNotBlank()) memberCard.value = mid } }
                GrpImageFoldBubble(fold, onFoldToggle, onFoldPress, onFoldMember)
            }
            else -> {}
        }
    }
}
