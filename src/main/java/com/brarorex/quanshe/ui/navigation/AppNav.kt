package com.brarorex.quanshe.ui.navigation

import com.brarorex.quanshe.data.remote.Hosts
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.brarorex.quanshe.QuansheApplication
import com.brarorex.quanshe.data.model.AppVersionItem
import com.brarorex.quanshe.push.NotifyHelper
import com.brarorex.quanshe.push.PushService
import com.brarorex.quanshe.ui.branch.BranchPickGate
import com.brarorex.quanshe.ui.call.CallManager
import com.brarorex.quanshe.ui.dogtags.ProfilePromptGate
import com.brarorex.quanshe.ui.home.FeatureTourDialog
import com.brarorex.quanshe.ui.home.FeatureTourPrefs
import com.brarorex.quanshe.ui.login.LoginScreen
import com.brarorex.quanshe.ui.messages.DmPushClient
import com.brarorex.quanshe.ui.permissions.RequestNotifyPermissionOnLaunch
import com.brarorex.quanshe.ui.permissions.RequestPermissionsOnLaunch
import com.brarorex.quanshe.ui.splash.GlSplash
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Throws ClassCastException if the application context is not a QuansheApplication.
 */
fun appFrom(context: Context): QuansheApplication =
    context.applicationContext as QuansheApplication

@Composable
fun QuansheApp(initialRoute: String? = null) {
    val app = appFrom(LocalContext.current)
    val context = LocalContext.current
    // 登录态由内部状态持有，登录/登出时切换
    var loggedIn by remember { mutableStateOf(app.repository.isLoggedIn()) }
    var splashDone by remember { mutableStateOf(false) }
    var needIdentity by remember {
        mutableStateOf(false)
    }
    // Re-runs on every login or logout because it is keyed on loggedIn.
    LaunchedEffect(loggedIn) {
        if (loggedIn) {
            // If fetching the profile fails, no prompt is shown and the flag stays unset for the
            // next login.
            val me = app.repository.me().getOrNull() ?: return@LaunchedEffect
            val prefs = context.getSharedPreferences("gl_prefs", Context.MODE_PRIVATE)
            // The flag is written before the dialog shows, so the prompt appears at most once for
            // this prefs file, even if it is dismissed.
            val needed = me.tag?.role.isNullOrBlank() && !prefs.getBoolean("identity_prompted", false)
            if (needed) {
                prefs.edit().putBoolean("identity_prompted", true).apply()
                needIdentity = true
            }
        }
    }
    // 尚未设置身份时提示一次
    if (needIdentity) {
        AlertDialog(
            onDismissRequest = { needIdentity = false },
            confirmButton = { TextButton(onClick = { needIdentity = false }, content = `ComposableSingletons$AppNavKt`.lambda_2) },
            dismissButton = { TextButton(onClick = { needIdentity = false }, content = `ComposableSingletons$AppNavKt`.lambda_1) },
            title = `ComposableSingletons$AppNavKt`.lambda_3,
            text = `ComposableSingletons$AppNavKt`.lambda_4,
            containerColor = Color(0xFF17151A)
        )
    }
    Box(modifier = Modifier.fillMaxSize()) {
        if (loggedIn) {
            MainScaffold(initialRoute = initialRoute, onLogout = {
                app.repository.logout()
                PushService.stop(context)
                DmPushClient.disconnect()
                loggedIn = false
            })
        } else {
            LoginScreen(onLoginSuccess = { loggedIn = true })
        }
        // 闪屏放最上层，播完自动消失
        if (!splashDone) GlSplash(onDone = { splashDone = true })
    }
}

@Composable
fun MainScaffold(initialRoute: String? = null, onLogout: () -> Unit) {
    val context = LocalContext.current
    // 首次启动默认进 Encounter 页，之后默认进广场
    val selectedState = remember {
        val prefs = context.getSharedPreferences("gl_prefs", Context.MODE_PRIVATE)
        val firstSeenEncounter = !prefs.getBoolean("gl_encounter_first", false)
        if (firstSeenEncounter) prefs.edit().putBoolean("gl_encounter_first", true).apply()
        mutableStateOf(if (firstSeenEncounter) Tab.Encounter else Tab.Plaza)
    }
    var selected by selectedState
    val subRouteState = remember { mutableStateOf<String?>(null) }
    var subRoute by subRouteState
    val backStackState = remember { mutableStateOf<List<String>>(emptyList()) }
    var backStack by backStackState
    // true shows the branch picker, false shows the profile prompt, and null shows neither.
    var needBranchPick by remember { mutableStateOf<Boolean?>(null) } // null=未知/拉失败不卡
    val myBranchAbbrState = remember { mutableStateOf<String?>(null) }
    var myBranchAbbr by myBranchAbbrState
    val myBranchNameState = remember { mutableStateOf<String?>(null) }
    var myBranchName by myBranchNameState
    // roomId paired with isVideo.
    val callSessionState = remember { mutableStateOf<Pair<String, Boolean>?>(null) } // (roomId, isVideo)
    var callSession by callSessionState
    var updateLatest by remember { mutableStateOf<AppVersionItem?>(null) }
    var showTour by remember { mutableStateOf(false) }
    // 功能导览只在首次进入主界面时弹出
    LaunchedEffect(Unit) { showTour = !FeatureTourPrefs.isDone(context.getSharedPreferences("pagetour", Context.MODE_PRIVATE)) }
    // 未读数 = 各私信会话未读之和
    val unreadState = remember { mutableIntStateOf(0) }
    var unread by unreadState
    // Pushes the current subRoute, or "" for the tab root, and opening the route already shown
    // does nothing. For example, from a tab, opening "vip" then "help" leaves the stack as ["",
    // "vip"].
    fun openSub(r: String) {
        if (subRoute != r) {
            backStack = backStack + (subRoute ?: "")
            subRoute = r
        }
    }
    // Popping "" or an empty stack gives null, which returns to the tab root.
    fun goBack() {
        val last = backStack.lastOrNull()
        backStack = backStack.dropLast(1)
        subRoute = last?.takeIf { it.isNotBlank() }
    }
    // 系统返回键/手势: 次级页(subRoute 非空)按返回 -> 回上一级,不直接退出 app。
    BackHandler(enabled = subRoute != null) { goBack() }
    // 写入当前路由: 子页面或 tab 切换时更新, 供推送判断当前页面
    LaunchedEffect(subRoute, selected) {
        // Stores the sub route, or "tab:<name>" at the root, for example "tab:Plaza".
        QuansheApplication.setCurrentRoute(subRoute ?: "tab:${selected.name}")
    }
    // 推送深链: 私信 -> 进 DM 会话; 帖子 -> 进帖子详情
    LaunchedEffect(initialRoute) {
        val route = initialRoute ?: return@LaunchedEffect
        when {
            // Both "dm" and "dm/…" switch to Messages. openSub pushes "", so going back returns to
            // the tab.
            route.startsWith("dm/") || route == "dm" -> {
                selected = Tab.Messages
                openSub(route)
            }
            route.startsWith("post/") -> {
                selected = Tab.Plaza
                openSub(route)
            }
        }
    }
    // 监听来电请求, 记录当前通话会话
    LaunchedEffect(Unit) {
        launch {
            DmPushClient.callRequest.collect { p ->
                val rid = p.optString("roomId")
                // Acts only when no call is recorded or the room matches the recorded one; a
                // request for another room is ignored. A new room starts as audio (false), and a
                // repeat for the same room keeps the recorded video flag.
                if (rid.isNotBlank() && rid == (callSession?.first ?: rid)) {
                    callSession = rid to (callSession?.second == true)
                }
            }
        }
        // 1v1 来电：CallManager 进入 INCOMING 时弹出通话浮层
        launch { collectCalls(callSessionState) }
    }
    // 首次进主界面申请权限
    RequestPermissionsOnLaunch()
    // 有登录 token 时启动推送前台服务
    val dmToken = appFrom(context).session.getToken()
    LaunchedEffect(Unit) {
        // Reads only the token captured on the first composition, because the effect is keyed on
        // Unit.
        if (!dmToken.isNullOrBlank()) {
            NotifyHelper.ensureChannels(context)
            PushService.start(context, dmToken)
            // 登录后即连上通话信令，来电才能送达
            CallManager.init(context); CallManager.connect(dmToken, appFrom(context).session.nick ?: "")
        }
    }
    RequestNotifyPermissionOnLaunch()
    // 检查新版本: official 渠道 versionCode 高于当前即提示
    val repo = appFrom(context).repository
    LaunchedEffect(Unit) {
        // runCatching covers a thrown exception, and the inner getOrNull covers a failed Result.
        // Either one leaves no dialog.
        val av = runCatching { repo.appVersion() }.getOrNull()?.getOrNull()
        val it: AppVersionItem? = av?.items?.get("official")
        // Only a versionCode above 327 shows the dialog, and a missing code counts as 0, so
        // nothing shows. For example, 328 gives a gap of 1 and a skippable dialog, while 329 gives
        // a gap of 2 and a forced one.
        if ((it?.versionCode ?: 0) > 327) updateLatest = it
    }
    // 落后 1 版可跳过; 落后 >= 2 版为强制更新, 不可关闭
    updateLatest?.let { v ->
        val ver = v.versionName ?: ""
        val code = v.versionCode ?: 0
        val gap = code - 327
        val forced = gap >= 2
        // A missing url falls back to this path. The value is appended straight after the host, so
        // it must begin with "/".
        val rel = v.url ?: "/app/quanshe.apk"
        val dlUrl = Hosts.map("https://app-download.example$rel")
        fun openDownload() {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dlUrl)))
        }
        // Consumes back presses while the update is forced. onDismissRequest also ignores
        // dismissal then, so the dialog stays open.
        BackHandler(enabled = forced) { }
        AlertDialog(
            onDismissRequest = { if (!forced) updateLatest = null },
            title = { Text("发现新版本 $ver") },
            text = {
                Text(
                    (if (forced) "你当前版本落后较多（差 $gap 个版本），" else "有新版本可用，")
                        + "本次更新修复了主页打不开、消息异常、聊天背景等问题。\n\n"
                        + "点击「立即更新」后会打开浏览器下载安装包，覆盖安装即可，账号和聊天记录不受影响。"
                        + (v.sizeMB?.let { "\n\n安装包约 ${it}MB" } ?: "")
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    openDownload()
                    if (!forced) updateLatest = null
                }, content = `ComposableSingletons$AppNavKt`.lambda_6)
            },
            dismissButton = if (forced) null else { { TextButton(onClick = { updateLatest = null }, content = `ComposableSingletons$AppNavKt`.lambda_5) } }
        )
    }
    val gateScope = rememberCoroutineScope()
    // 拉取身份信息, 判断是否需要选分种
    suspend fun refreshNeedTest() {
        val me = try {
            repo.identity().getOrNull()
        } catch (e: Exception) {
            null
        }
        // A failed fetch sets the state to null so that neither gate appears.
        if (me == null) { needBranchPick = null; return } // 拉取失败时不弹任何门
        myBranchAbbr = me.branchAbbr.takeIf { !it.isNullOrBlank() }
        myBranchName = me.branchName?.takeIf { it.isNotBlank() }
        // An explicit needBranchPick from the server wins. Otherwise a null or blank branch means
        // a pick is needed.
        needBranchPick = me.needBranchPick ?: me.branch.isNullOrBlank()
    }

    LaunchedEffect(Unit) { refreshNeedTest() }
    val unreadScope = rememberCoroutineScope()
    fun refreshAllUnread(): Job = unreadScope.launch {
        unread = try {
            // Sums the unread counts of all DM conversations, counting null as 0. For example, [2,
            // null, 3] gives 5. Any failure resets the count to 0.
            repo.dmList().getOrDefault(emptyList()).sumOf { it.unread ?: 0 }
        } catch (e: Exception) {
            0
        }
    }
    LaunchedEffect(Unit) { refreshAllUnread() }
    // 推回来的 payload 立刻更新红点
    LaunchedEffect(Unit) { unreadScope.launch { DmPushClient.incoming.collect { refreshAllUnread() } } }
    LaunchedEffect(Unit) {
        // Polls every 6 s while this screen stays composed, in addition to the push-driven
        // refreshes.
        while (true) { delay(6000); refreshAllUnread() }
    }
    // 未读数变化时刷新红点
    LaunchedEffect(Unit) { unreadScope.launch { DmPushClient.unreadChanged.collect { refreshAllUnread() } } }

    Box(modifier = Modifier.fillMaxSize()) {
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val drawerScope = rememberCoroutineScope()
        val openDrawer: () -> Unit = { drawerScope.launch { drawerState.open() } }

        // 抽屉展开时按返回 -> 关闭抽屉
        BackHandler(enabled = drawerState.isOpen) {
            drawerScope.launch { drawerState.close() }
        }

        // 首页按两次返回键退出: 2 秒内第二次按下退出 app, 首次只提示。
        var lastBackAt by remember { mutableStateOf(0L) }
        // May be null if no Activity is found, in which case the second press does nothing.
        val hostActivity = remember(context) { context.findActivity() }
        // Enabled only at the tab root with the drawer closed, so it does not compete with the
        // sub-page and drawer handlers.
        BackHandler(enabled = subRoute == null && !drawerState.isOpen) {
            val now = System.currentTimeMillis()
            // lastBackAt starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms finishes the activity.
            if (now - lastBackAt < 2000) {
                hostActivity?.finish()
            } else {
                lastBackAt = now
                Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show()
            }
        }

        CompositionLocalProvider(LocalOpenDrawer provides openDrawer) {
        ModalNavigationDrawer(
            drawerContent = {
                AppDrawerContent(
                    currentSub = subRoute,
                    currentTab = selected,
                    unread = unread,
                    onNavigate = { key ->
                        // "tab:<Name>" switches the bottom tab; any other key is a sub-route.
                        if (key.startsWith("tab:")) { selected = Tab.valueOf(key.removePrefix("tab:")); subRoute = null; backStack = emptyList() } else openSub(key)
                    },
                    onClose = { drawerScope.launch { drawerState.close() } },
                )
            },
            drawerState = drawerState
        ) {
        Box(modifier = Modifier.fillMaxSize()) {
                MainScaffoldContent(subRouteState, backStackState, selectedState, unreadState, onLogout, callSessionState, myBranchAbbrState, context, myBranchNameState)
            }
        }
        }
        // 功能导览
        if (showTour) {
            FeatureTourDialog {
                FeatureTourPrefs.markDone(context.getSharedPreferences("pagetour", Context.MODE_PRIVATE))
                showTour = false
            }
        }
        // Shown whenever the identity fetch succeeded and no branch pick is needed.
        if (needBranchPick == false) {
            ProfilePromptGate(
                onOpenEdit = { openSub("onboard") },
                onDismiss = {}
            )
        }
        // 需要选分种时弹出分种选择, 选完重新拉取身份信息
        if (needBranchPick == true) {
            BranchPickGate(
                currentAbbr = myBranchAbbr,
                onDone = { abbr, name -> myBranchAbbr = abbr; myBranchName = name; needBranchPick = false; gateScope.launch { refreshNeedTest() } }
            )
        }
    }
}

// 沿 ContextWrapper 链查找宿主 Activity
private fun Context.findActivity(): Activity? {
    // Unwraps baseContext until an Activity is found. Returns null if the chain ends without one.
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
