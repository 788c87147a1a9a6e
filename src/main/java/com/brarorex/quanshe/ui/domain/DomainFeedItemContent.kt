/*
 * Builds the composable body for each feed row. The index picks a post from items, and
 * DomainFeedCard renders it with handlers for opening targets, showing details and acting on the
 * post. The MutableState holders, coroutine scope, repository and context are only passed on to
 * the action handler. Changes made by those actions therefore reach the screen through shared
 * state rather than through return values.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.OpenUserLink as PostOpenLambda
import com.brarorex.quanshe.ui.domain.DetailSetter as PostDetailLambda
import com.brarorex.quanshe.ui.domain.DeletePost as PostActionLambda

internal class DomainFeedItemContent(
    private val items: List<DomainPost>,
    private val me: String,
    private val onOpen: (String) -> Unit,
    private val detailDelegate: MutableState<DomainPost?>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val gateDelegate: MutableState<Boolean>,
    private val pendingDelegate: MutableState<Boolean>,
    private val domDelegate: MutableState<DomainSummary?>,
    private val showTerritoryAlertDelegate: MutableState<Boolean>,
    private val chatCidDelegate: MutableState<String?>,
    private val chatPostsDelegate: MutableState<List<DomainPost>>,
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val post = items[index]
        val myKey = me
        val openTarget = remember(onOpen) { PostOpenLambda(onOpen) }
        val openDetail = remember { PostDetailLambda(detailDelegate) }
        DomainFeedCard(
            p = post,
            myPublicKeyRaw = myKey,
            onOpenTarget = openTarget,
            onOpenDetail = openDetail,
            onPostAction = PostActionLambda(scope, repo, did, ctx, onBack, me, gateDelegate, pendingDelegate, domDelegate, showTerritoryAlertDelegate, chatCidDelegate, chatPostsDelegate),
        )
    }
}
