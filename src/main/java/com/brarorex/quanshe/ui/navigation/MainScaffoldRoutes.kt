package com.brarorex.quanshe.ui.navigation

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

// MainScaffold 的导航动作：子页压栈 / 出栈、切 tab、记录通话会话。
// subRoute 以 MutableState<String?> 或 MutableState<String> 传入，两种写法都走这里。

/**
 * Pushes the current subRoute, or "" for the tab root, then shows [route]; opening the route
 * already shown does nothing.
 */
@Suppress("UNCHECKED_CAST")
internal fun <S : String?> mainScaffoldOpenSub(subRoute: MutableState<S>, backStack: MutableState<List<String>>, route: String) {
    if (subRoute.value != route) {
        backStack.value = backStack.value + (subRoute.value ?: "")
        subRoute.value = route as S
    }
}

/**
 * Pops the last entry; popping "" or an empty stack gives null ("" for a non-null state), which returns to the tab root.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified S : String?> mainScaffoldGoBack(backStack: MutableState<List<String>>, subRoute: MutableState<S>) {
    val last = backStack.value.lastOrNull()
    backStack.value = backStack.value.dropLast(1)
    val root = last?.takeIf { it.isNotBlank() }
    subRoute.value = (if (root == null && null !is S) "" else root) as S
}

internal fun <S : String?> `MainScaffold$openSub`(subRoute: MutableState<S>, backStack: MutableState<List<String>>, route: String) =
    mainScaffoldOpenSub(subRoute, backStack, route)

internal inline fun <reified S : String?> `MainScaffold$goBack`(backStack: MutableState<List<String>>, subRoute: MutableState<S>) =
    mainScaffoldGoBack(backStack, subRoute)

internal fun mainScaffoldSetCallSession(callSession: MutableState<Pair<String, Boolean>?>, session: Pair<String, Boolean>?) {
    callSession.value = session
}

internal fun mainScaffoldSetSelected(selected: MutableState<Tab>, tab: Tab) {
    selected.value = tab
}

/**
 * 拉取身份信息, 判断是否需要选分种。A failed fetch sets needBranchPick to null so that neither
 * gate appears.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun <S : String?> refreshNeedTest(
    repo: AppRepository,
    needBranchPick: MutableState<Boolean?>,
    myBranchAbbr: MutableState<S>,
    myBranchName: MutableState<S>,
) {
    val me = try {
        repo.identity().getOrNull()
    } catch (e: Exception) {
        null
    }
    if (me == null) { needBranchPick.value = null; return }
    myBranchAbbr.value = me.branchAbbr.takeIf { !it.isNullOrBlank() } as S
    myBranchName.value = me.branchName?.takeIf { it.isNotBlank() } as S
    needBranchPick.value = me.needBranchPick ?: me.branch.isNullOrBlank()
}

/** 路由内容：按当前 tab / 子路由出页面，由 AnimatedContent 逐帧调用。 */
internal fun RouteContent(
    padding: PaddingValues,
    onLogout: () -> Unit,
    subRoute: MutableState<String?>,
    backStack: MutableState<List<String>>,
    callSession: MutableState<Pair<String, Boolean>?>,
    selected: MutableState<Tab>,
    myBranchAbbr: MutableState<String?>,
    ctx: Context,
    myBranchName: MutableState<String?>,
): MainScaffoldTabContent =
    MainScaffoldTabContent(padding, onLogout, subRoute, backStack, callSession, selected, myBranchAbbr, ctx, myBranchName)
