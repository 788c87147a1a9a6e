package com.brarorex.quanshe.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.robolectric.Shadows
import java.io.File
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import android.os.Handler
import kotlinx.coroutines.Runnable
import kotlin.coroutines.CoroutineContext
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import org.junit.runner.Description
import org.junit.runners.model.Statement
import androidx.test.core.app.ApplicationProvider
import com.brarorex.quanshe.MainActivity
import com.brarorex.quanshe.QuansheApplication
import com.brarorex.quanshe.testing.host.TestServer
import stubs.server.Account
import stubs.server.Store

/** A member made directly in the stand-in: [token] is a live session for it. */
class TestUser(val account: Account, val pw: String, val token: String) {
    val nick: String get() = account.nick
}

/**
 * Starting the app as a member who is already past the first-run gates.
 *
 * Use with `@RunWith(AppTestRunner::class)`, `@get:Rule val server = StubServerRule()` and
 * `@get:Rule val compose = AppSession.composeRule()` (the activity is launched from the test, after
 * the account and the session exist):
 *
 *     val me = AppSession.createUser("阿青")
 *     val scenario = AppSession.launchLoggedIn(compose, me)   // main scaffold shown, tour etc. passed
 *     AppSession.openTab(compose, "消息")                       // bottom bar (the drawer has the same words)
 *
 * A second member: `AppSession.createUser("小白", invitedBy = me)`; make it act through HTTP with
 * its [TestUser.token] (header x-user-token), or show it on screen with [switchTo].
 */
object AppSession {
    val app: QuansheApplication get() = ApplicationProvider.getApplicationContext()
    val store: Store get() = TestServer.stub!!.store

    /**
     * The rule for tests that launch the app: effects (LaunchedEffect, rememberCoroutineScope) run
     * on the main thread as in the app, so a coroutine resumed by OkHttp comes back to it; their
     * delays follow the test clock.
     */
    @OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
    fun composeRule(): ComposeTestRule = AppComposeRule(createEmptyComposeRule(MainThreadEffects(TestCoroutineScheduler())))

    /** The activities [launch] started in this test; [AppComposeRule] closes them at its end. */
    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    /**
     * A compose rule that closes the test's activities while it still runs, so none outlives it.
     * Its coroutine teardown may still resume an effect of a closed activity, which writes state;
     * the main looper is run once more after it, so that Compose applies that write before
     * Robolectric clears the looper's queue. A lost apply stays pending in the global snapshot
     * and no later test's compose rule ever gets idle.
     */
    private class AppComposeRule(private val rule: ComposeTestRule) : ComposeTestRule by rule {
        override fun apply(base: Statement, description: Description): Statement {
            val inner = rule.apply(object : Statement() {
                override fun evaluate() {
                    try { base.evaluate() } finally { launched.onEach { it.close() }.clear() }
                }
            }, description)
            return object : Statement() {
                override fun evaluate() {
                    try { inner.evaluate() } finally { Shadows.shadowOf(Looper.getMainLooper()).idle() }
                }
            }
        }
    }

    /** Text of the bottom bar's tabs (Tab.label); all of them shown = the main scaffold is up. */
    val TAB_LABELS = listOf("广场", "邂逅", "契约", "消息", "我的")

    /**
     * Makes an adult member with a password, avatar, gender and a 属性 ([branch], a key of
     * stubs.server.BRANCHES; null leaves it unpicked so the branch gate will ask), as api/register
     * would, and opens a session for it.
     */
    fun createUser(
        nick: String,
        pw: String = "secret12",
        branch: String? = "switch",
        invitedBy: TestUser? = null,
    ): TestUser {
        val s = store
        val a = synchronized(s) {
            val founding = s.activeAccounts().isEmpty()
            s.createAccount(nick, invitedBy?.account?.inviteCode ?: "FIRST", invitedBy?.account?.id).also {
                s.setPassword(it, pw)
                it.avatar = "/files/avatar/${it.anon}.jpg"
                it.birth = "1990-05-01"
                it.gender = "f"
                it.branch = branch
                it.isOwner = founding
            }
        }
        return TestUser(a, pw, s.newSession(a))
    }

    /** [user]'s JSON POST to the stand-in, as its own app would send it; fails unless it answers 200. */
    fun post(user: TestUser, path: String, json: String): String = request(user, path, json)

    /** [user]'s GET of [path] from the stand-in; fails unless it answers 200. */
    fun get(user: TestUser, path: String): String = request(user, path, null)

    private fun request(user: TestUser, path: String, json: String?): String {
        val c = java.net.URL(TestServer.url!!.trimEnd('/') + path).openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("x-user-token", user.token)
        if (json != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        val body = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
        if (c.responseCode != 200) throw AssertionError("$path → ${c.responseCode} $body")
        return body
    }

    /** Saves [user]'s session with the app's own SessionManager, as a login through the app does. */
    fun logInAs(user: TestUser) {
        app.session.clear()
        app.session.saveToken(user.token)
        app.session.saveNick(user.nick)
    }

    /**
     * Writes the flags that the first-run gates themselves read and write once a user has answered
     * them: the identity prompt (gl_prefs/identity_prompted), the permission and notification
     * dialogs (quanshe_prefs/perm_prompted, notify_perm_prompted_at), the profile prompt's
     * 「先不填了」 (profile_prompt/skipped) and the feature tour (pagetour/done). The branch gate
     * is passed by the account's branch ([createUser]); the update dialog does not show while the
     * stand-in's release is versionCode 327. The splash passes by itself (≈2.7 s of the test clock).
     * gl_prefs/gl_encounter_first marks the first landing (on the 邂逅 tab) as past, so the
     * scaffold opens on 广场 as for a returning user; tap "邂逅" to go there.
     */
    fun passFirstRunGates() {
        fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        prefs("gl_prefs").putBoolean("identity_prompted", true).putBoolean("gl_encounter_first", true).commit()
        prefs("quanshe_prefs").putBoolean("perm_prompted", true)
            .putLong("notify_perm_prompted_at", System.currentTimeMillis()).commit()
        prefs("profile_prompt").putBoolean("skipped", true).commit()
        prefs("pagetour").putBoolean("done", true).commit()
        prefs("onboarding").putBoolean("done", true).commit()
    }

    /**
     * Answers the first-run gates on screen as a new user does, until the main scaffold stands
     * alone: the identity prompt (「知道了」), the permission and notification dialogs (「暂不」), the
     * feature tour (「开始逛逛」), the branch gate (picks [branchName], then 「确认选择 …」) and the
     * card prompt (「先不填了」). Returns the gates answered, in order ("identity", "permission",
     * "tour", "branch", "card").
     */
    fun answerFirstRunGates(compose: ComposeTestRule, branchName: String = "双向", timeoutMillis: Long = 30_000): List<String> {
        val answered = mutableListOf<String>()
        val deadline = System.currentTimeMillis() + timeoutMillis
        var quiet = 0
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            when {
                shown(compose, "完善你的身份") -> { compose.onNode(inDialog("知道了", "完善你的身份")).tap(); answered += "identity" }
                shown(compose, "权限说明") || shown(compose, "开启通知权限") -> {
                    compose.onAllNodes(inDialog("暂不", "权限说明") or inDialog("暂不", "开启通知权限"))[0].tap()
                    answered += "permission"
                }
                shown(compose, "开始逛逛") -> { compose.onNode(hasText("开始逛逛")).tap(); answered += "tour" }
                shown(compose, "建立你的邂逅名片") -> { compose.onNode(hasText("先不填了")).tap(); answered += "card" }
                shown(compose, "请选择你的属性") && shown(compose, branchName) -> {
                    // The gate lies over the scaffold, which may show the same word: take the last.
                    compose.onAllNodes(hasClickAction() and (hasText(branchName, substring = true) or hasAnyDescendant(hasText(branchName)))).onLast().tap()
                    waitFor(compose, "the branch picked") { scrollTo(compose, "确认选择", substring = true); shown(compose, "确认选择", substring = true) }
                    compose.onNode(hasText("确认选择", substring = true)).tap()
                    waitFor(compose, "the branch gate to close", 10_000) {
                        !shown(compose, "确认选择", substring = true) && !shown(compose, "保存中…") && !shown(compose, "请选择你的属性")
                    }
                    answered += "branch"
                }
                else -> {
                    // The gates come from server round trips; the scaffold counts as settled once
                    // nothing has asked for a while.
                    val up = TAB_LABELS.all { compose.onAllNodes(tab(it)).fetchSemanticsNodes().isNotEmpty() }
                    if (up && ++quiet >= 12) return answered
                    Thread.sleep(250)
                    continue
                }
            }
            quiet = 0
        }
        throw AssertionError("first-run gates still asking after $timeoutMillis ms (answered $answered)\n── screen ──\n${screenText(compose)}")
    }

    /** A node showing [text] in the window (dialog) whose content also shows [title]. */
    fun inDialog(text: String, title: String): SemanticsMatcher =
        hasText(text) and hasAnyAncestor(hasAnyDescendant(hasText(title)))

    /** The system picker (photo, video) that the app asked for answers with [file]. */
    fun pick(scenario: ActivityScenario<MainActivity>, file: File) = scenario.onActivity { a ->
        val asked = Shadows.shadowOf(a).nextStartedActivityForResult
        Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Launches MainActivity (optionally with a deep link [route]). */
    fun launch(route: String? = null): ActivityScenario<MainActivity> =
        (if (route == null) ActivityScenario.launch(MainActivity::class.java)
        else ActivityScenario.launch(
            android.content.Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, route)
        )).also { launched += it }

    /** Logs in as [user], passes the gates, launches MainActivity and waits for the bottom tabs. */
    fun launchLoggedIn(compose: ComposeTestRule, user: TestUser, route: String? = null): ActivityScenario<MainActivity> {
        logInAs(user)
        passFirstRunGates()
        return launch(route).also { waitForMainScaffold(compose) }
    }

    /** Closes [scenario] and launches MainActivity again, logged in as [user]. */
    fun switchTo(compose: ComposeTestRule, scenario: ActivityScenario<MainActivity>, user: TestUser): ActivityScenario<MainActivity> {
        scenario.close()
        return launchLoggedIn(compose, user)
    }

    /** Waits until the splash (GlSplash, its logo "全舍") has gone. */
    fun waitForSplashGone(compose: ComposeTestRule, timeoutMillis: Long = 15_000) {
        waitFor(compose, "the splash to go", timeoutMillis) {
            compose.onAllNodes(hasContentDescription("全舍")).fetchSemanticsNodes().isEmpty()
        }
    }

    /** Waits until the splash has gone and every bottom tab label is on screen (the scaffold is up). */
    fun waitForMainScaffold(compose: ComposeTestRule, timeoutMillis: Long = 15_000) {
        waitForSplashGone(compose, timeoutMillis)
        waitFor(compose, "the bottom tabs", timeoutMillis) {
            TAB_LABELS.all { compose.onAllNodes(tab(it)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /**
     * Swipes the drawer open (past the plaza's guide, which [passFirstRunGates] marks as seen) and
     * taps its [label] row, scrolled into view.
     */
    fun openFromDrawer(compose: ComposeTestRule, label: String) {
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipeRight() }
        compose.waitForIdle()
        scrollTo(compose, label)
        waitFor(compose, "the drawer's $label row") { shown(compose, label) }
        compose.onAllNodes(hasText(label) and hasClickAction()).onFirst().performClick()
    }

    /** Logs in as [user] and opens the drawer's [label] row. */
    fun openFromDrawer(compose: ComposeTestRule, user: TestUser, label: String): ActivityScenario<MainActivity> =
        launchLoggedIn(compose, user).also { openFromDrawer(compose, label) }

    /** Scrolls the first list (of the open ones) that holds a node showing [text] to it. */
    fun scrollTo(compose: ComposeTestRule, text: String, substring: Boolean = false) {
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        for (i in 0 until lists.fetchSemanticsNodes().size) {
            try { lists[i].performScrollToNode(hasText(text, substring = substring)); return } catch (_: AssertionError) { }
        }
    }

    /** The bottom bar's item for [label] (a Tab.label); the drawer shows the same words, so match this. */
    fun tab(label: String): SemanticsMatcher =
        hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /** Taps the bottom bar's [label] tab. */
    fun openTab(compose: ComposeTestRule, label: String) {
        compose.onNode(tab(label)).performClick()
        compose.waitForIdle()
    }

    /**
     * What the screen shows: one line per semantics node that shows something (text, [field
     * text], (description), <role>, *selected*, {toggle state}), indented by depth; each window
     * (dialog, popup) after a separator.
     */
    fun screenText(compose: ComposeTestRule): String = buildString {
        fun walk(node: SemanticsNode, depth: Int) {
            val c = node.config
            val parts = listOfNotNull(
                c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() },
                c.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
                c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
                c.getOrNull(SemanticsProperties.Role)?.let { "<$it>" },
                c.getOrNull(SemanticsProperties.Selected)?.takeIf { it }?.let { "*selected*" },
                c.getOrNull(SemanticsProperties.ToggleableState)?.let { "{$it}" },
            )
            if (parts.isNotEmpty()) append("  ".repeat(depth)).append(parts.joinToString(" ")).append('\n')
            node.children.forEach { walk(it, if (parts.isNotEmpty()) depth + 1 else depth) }
        }
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEachIndexed { i, root ->
            if (i > 0) append("──── window ").append(i + 1).append(" ────\n")
            walk(root, 0)
        }
    }

    /**
     * [ComposeTestRule.waitUntil], but a timeout fails with [what] and the screen's text. Each check
     * idles the app first: its main looper and effects run only then, whatever [condition] reads.
     */
    fun waitFor(compose: ComposeTestRule, what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        try {
            compose.waitUntil(timeoutMillis) { compose.waitForIdle(); condition() }
        } catch (e: ComposeTimeoutException) {
            throw AssertionError("waited ${timeoutMillis} ms for: $what\n── screen ──\n${screenText(compose)}", e)
        }
    }

    /** Whether some node shows [text] (whole text, or a part of it with [substring]). */
    fun shown(compose: ComposeTestRule, text: String, substring: Boolean = false): Boolean =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /** Waits until some node shows [text] (substring). */
    fun waitForText(compose: ComposeTestRule, text: String, timeoutMillis: Long = 10_000) =
        waitFor(compose, "text \"$text\"", timeoutMillis) { shown(compose, text, substring = true) }
}

/**
 * The app's effects as AndroidUiDispatcher runs them: at once on the main thread; resumed from
 * another (OkHttp's) thread, queued on the test clock ([scheduler]) and run from the main looper.
 * Delays follow the test clock.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
private class MainThreadEffects(override val scheduler: TestCoroutineScheduler) : TestDispatcher() {
    private val main = Handler(Looper.getMainLooper())
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.registerEvent(this, 0, block, context) { false }
        main.post { scheduler.runCurrent() }
    }
}

/** Scrolls the node into view when it sits in a scrolling container, then taps it. */
fun SemanticsNodeInteraction.tap(): SemanticsNodeInteraction {
    try { performScrollTo() } catch (_: AssertionError) { }
    return performClick()
}
