/*
 * Lays out the main screen as a scaffold with bottom navigation and animated route content. When a
 * call session exists, a call overlay is drawn above it. The route shown is the sub-route if one
 * is set, otherwise the selected tab. Navigation and content share and update these mutable
 * states.
 */
package com.brarorex.quanshe.ui.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.brarorex.quanshe.QuansheApplication
import com.brarorex.quanshe.ui.call.CallScreen
import com.brarorex.quanshe.ui.navigation.AppNavTransition as RouteTransition

@OptIn(ExperimentalMaterial3Api::class, ExperimentalAnimationApi::class)
@Composable
internal fun MainScaffoldContent(
    subRoute: MutableState<String?>,
    backStack: MutableState<List<String>>,
    selected: MutableState<Tab>,
    unread: MutableIntState,
    onLogout: () -> Unit,
    callSession: MutableState<Pair<String, Boolean>?>,
    myBranchAbbr: MutableState<String?>,
    ctx: Context,
    myBranchName: MutableState<String?>,
) {
    Scaffold(
        bottomBar = { MainScaffoldNav(subRoute, backStack, selected, unread) },
    ) { padding ->
        val active = subRoute.value ?: selected.value
        AnimatedContent(
            targetState = active,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = RouteTransition,
            label = "route",
        ) { RouteContent(padding, onLogout, subRoute, backStack, callSession, selected, myBranchAbbr, ctx, myBranchName)(this, it) }
    }
        // 通话浮层：叠加在路由内容之上
        callSession.value?.let { (peer, isVideo) ->
            LaunchedEffect(peer, isVideo) {
                // For a video call from peer "p1" this records "call/video:p1". Keying on peer and
                // mode reruns it only when either changes.
                QuansheApplication.currentRoute = "call/${if (isVideo) "video" else "voice"}:$peer"
            }
            // Closing clears the session, which removes the overlay and lets collectCalls accept
            // the next incoming call.
            CallScreen(peer = peer, isVideo = isVideo,
                onClose = { callSession.value = null })
        }
}
