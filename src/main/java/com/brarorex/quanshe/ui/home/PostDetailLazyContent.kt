/*
 * Builds the post detail list as lazy list content: a header item, a fixed item, then either one
 * fixed item when there are no comments or one row per root comment, then a closing fixed item.
 * The class is itself a (LazyListScope) -> Unit, so an instance can be handed straight to a lazy
 * list. The MutableState holders belong to the caller and are passed on to the header and to every
 * comment row. That is how those items share viewer, error, loading and reply state with the
 * screen. Rows read roots by index and each receives the whole kidMap.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailComment
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/**
 * post, comments, roots and kidMap are plain values fixed at construction, so a new instance is
 * needed to show changed data; the MutableState fields are shared holders whose writes reach every
 * reader.
 */
internal class PostDetailLazyContent(
    private val post: DetailPost,
    private val comments: List<DetailComment>,
    private val roots: List<DetailComment>,
    private val kidMap: Map<String?, List<DetailComment>>,
    private val onOpenUser: (String) -> Unit,
    private val pid: String,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val ctx: Context,
    private val postDelegate: MutableState<DetailPost?>,
    private val viewerVideoUrlDelegate: MutableState<String>,
    private val viewerVideoFlashLeftDelegate: MutableState<Double>,
    private val viewerFlashPidDelegate: MutableState<String>,
    private val viewerFlashLeftDelegate: MutableState<Double>,
    private val viewerUrlsDelegate: MutableState<List<String>>,
    private val viewerIndexDelegate: MutableState<Int>,
    private val goneReasonDelegate: MutableState<String?>,
    private val errorDelegate: MutableState<String?>,
    private val errThrowableDelegate: MutableState<Throwable?>,
    private val loadingDelegate: MutableState<Boolean>,
    private val recordedDelegate: MutableState<Boolean>,
    private val showFlashPaywallDelegate: MutableState<Boolean>,
    private val receiptsDelegate: MutableState<FlashReceiptsResponse>,
    private val showReceiptsDelegate: MutableState<Boolean>,
    private val replyToDelegate: MutableState<DetailComment?>,
    private val showGiftDelegate: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    private fun readFlag(state: MutableState<Boolean>) = state.value
    private fun writeFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    /**
     * Items are emitted in call order, which sets their order on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // The header gets both the post snapshot and postDelegate, plus the state holders it can
        // write to.
        lazyColumn.item(content = PostDetailHeaderItem(
            post = post,
            onOpenUser = onOpenUser,
            pid = pid,
            postDelegate = postDelegate,
            viewerVideoUrlDelegate = viewerVideoUrlDelegate,
            viewerVideoFlashLeftDelegate = viewerVideoFlashLeftDelegate,
            viewerFlashPidDelegate = viewerFlashPidDelegate,
            viewerFlashLeftDelegate = viewerFlashLeftDelegate,
            viewerUrlsDelegate = viewerUrlsDelegate,
            viewerIndexDelegate = viewerIndexDelegate,
            goneReasonDelegate = goneReasonDelegate,
            errorDelegate = errorDelegate,
            errThrowableDelegate = errThrowableDelegate,
            loadingDelegate = loadingDelegate,
            recordedDelegate = recordedDelegate,
            showFlashPaywallDelegate = showFlashPaywallDelegate,
            receiptsDelegate = receiptsDelegate,
            showReceiptsDelegate = showReceiptsDelegate,
            scope = scope,
            repo = repo,
            ctx = ctx,
            showGiftDelegate = showGiftDelegate,
        ))
        lazyColumn.item(content = ComposableSingletons.PostDetailScreenKt.lambda_12)
        // The empty check uses comments while rows come from roots: with three comments and an
        // empty roots list, neither the empty item nor any row is shown.
        if (comments.isEmpty()) {
            lazyColumn.item(content = ComposableSingletons.PostDetailScreenKt.lambda_13)
        } else {
            // The key and content type functions get the same roots list as the rows, so index 2
            // yields the key, type and row of roots[2]. Every row receives this instance's state
            // holders, so a write from one row is seen by the header and the other rows.
            lazyColumn.items(
                count = roots.size,
                key = PostDetailKeyFn(PostDetailCommentKey, roots),
                contentType = PostDetailContentTypeFn(PostDetailItemType, roots),
                itemContent = { index -> PostDetailItemContent(
                    items = roots,
                    kidMap = kidMap,
                    onOpen = onOpenUser,
                    replyTo = replyToDelegate,
                    scope = scope,
                    repo = repo,
                    pid = pid,
                    ctx = ctx,
                    post = postDelegate,
                    goneReason = goneReasonDelegate,
                    error = errorDelegate,
                    errThrowable = errThrowableDelegate,
                    recorded = recordedDelegate,
                    loading = loadingDelegate,
                    viewerFlashPid = viewerFlashPidDelegate,
                    viewerFlashLeft = viewerFlashLeftDelegate,
                    viewerUrls = viewerUrlsDelegate,
                    viewerIndex = viewerIndexDelegate,
                ).invoke(this, index) },
            )
        }
        // Added in both branches, so the list always ends with this item.
        lazyColumn.item(content = ComposableSingletons.PostDetailScreenKt.lambda_14)
    }

}
