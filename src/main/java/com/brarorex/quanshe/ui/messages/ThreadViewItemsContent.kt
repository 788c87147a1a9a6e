/*
 * Renders one row of a DM thread inside a lazy list by looking up the row at the given index and
 * choosing a bubble by its kind. Single messages get a ChatBubble wired with press, open and image
 * callbacks, plus a ChatBubbleContent bundle that carries the screen's shared state. Folded image
 * groups get a DmImageFoldBubble. All state is owned by the caller and handed in as MutableState,
 * and the callbacks built here receive those same state objects.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Item content for a lazy list of DM rows, called once per index. A single message becomes a chat
 * bubble, and a fold of images becomes one folded bubble.
 */
class ThreadViewItemsContent(
    private val items: List<DmRow>,
    private val myAvatar: MutableState<String>,
    private val absCtrl: MutableState<Boolean>,
    private val pressTarget: MutableState<DmMessage?>,
    private val scope: CoroutineScope,
    private val rewTarget: MutableState<DmMessage?>,
    private val repo: AppRepository,
    private val peer: String,
    private val flashCountdown: MutableState<Boolean>,
    private val flashViewing: MutableState<DmMessage?>,
    private val ctx: Context,
    private val showFlashPaywall: MutableState<Boolean>,
    private val imgViewingUrl: MutableState<String?>,
    private val messages: MutableState<List<DmMessage>>,
    private val peerLevel: MutableState<com.brarorex.quanshe.data.model.LevelBadge?>,
    private val iceView: MutableState<com.brarorex.quanshe.data.model.DmIceView?>,
    private val loading: MutableState<Boolean>,
    private val taskDoneText: MutableState<String?>,
    private val taskDoneImg: MutableState<String?>,
    private val taskDoneTarget: MutableState<DmMessage?>,
    private val imgFoldViewing: MutableState<Pair<List<String>, Int>?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Captured once so the cache calls below can key on changed() and store their values in
        // this item's composition slots.
        val composer = currentComposer
                // index must fall within items. An out-of-range index throws instead of rendering
                // an empty row.
                val it = items[index]
                when (it) {
                    is DmRow.One -> {
                        // Reading .value here subscribes this item to avatar and absCtrl changes,
                        // so the row recomposes when either one changes.
                        val myAv = myAvatar.value
                        val ab = absCtrl.value
                        // press and image callbacks are kept across recompositions while the message stays the same
                        val onPress = composer.cache(composer.changed(it.msg)) { PressAction(it.msg, pressTarget) }
                        // Unlike the cached press and image callbacks, this action is rebuilt on
                        // every recomposition, so ChatBubble gets a new instance each time.
                        val onOpenMessage = OpenMessageAction(it.msg, scope, rewTarget, repo, peer, flashCountdown, flashViewing, ctx, showFlashPaywall)
                        val onViewImage = composer.cache(composer.changed(it.msg)) { ViewImageAction(it.msg, imgViewingUrl) }
                        // ChatBubbleContent is also built fresh on each recomposition and shares
                        // the same scope, repo, peer and state objects as the callbacks.
                        ChatBubble(
                            it.msg,
                            onPress,
                            onOpenMessage,
                            onViewImage,
                            ab,
                            myAv,
                            ChatBubbleContent(
                                scope = scope,
                                repo = repo,
                                peer = peer,
                                messages = messages,
                                peerLevel = peerLevel,
                                absCtrl = absCtrl,
                                iceView = iceView,
                                loading = loading,
                                ctx = ctx,
                                taskDoneText = taskDoneText,
                                taskDoneImg = taskDoneImg,
                                taskDoneTarget = taskDoneTarget,
                            ),
                        )
                    }
                    is DmRow.Fold -> {
                        val myAv = myAvatar.value
                        // cache(false) never invalidates, so both fold callbacks are created once
                        // for this slot and then reused. They hold only state objects and none of
                        // the row's messages, so reusing them across different folds is fine.
                        val onViewing = composer.cache(false) { FoldViewingAction(imgFoldViewing) }
                        val onPress = composer.cache(false) { FoldPressAction(pressTarget) }
                        DmImageFoldBubble(it.msgs, myAv, onViewing, onPress)
                    }
                }
    }
}
