/*
 * Tests the messages features: direct messages that arrive over a push stream, creating a group
 * and joining it by number, and a like notice in the message centre. In the DM test the app only
 * asks Android to start PushService, so runPushService takes the recorded start intent, builds the
 * service with Robolectric and waits for DmPushClient to report connected. The controller is kept
 * in a field so that the @After hook can destroy it after each test. Tests that never start the
 * service leave it null. Here shown defaults to substring matching.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.push.PushService
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.msg

@RunWith(AppTestRunner::class)
class MessagesJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    /**
     * Stays null until runPushService runs, and stopPush's safe call then skips the destroy.
     */
    private var push: ServiceController<PushService>? = null

    @After fun stopPush() { push?.destroy() }

    private fun shown(text: String, substring: Boolean = true) = AppSession.shown(compose, text, substring)
    /**
     * True when any node carries the content description, used for icon buttons that have no text.
     */
    private fun described(d: String) = compose.onAllNodes(hasContentDescription(d)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    /** Runs the PushService that the main scaffold asked Android to start (Robolectric only records it). */
    private fun runPushService() {
        var intent: Intent? = null
        waitFor("PushService.start") {
            // A found intent is held across polls so a later poll cannot replace it, and only an
            // intent whose component names PushService is taken.
            intent = intent ?: shadowOf(AppSession.app).nextStartedService?.takeIf { it.component?.className == PushService::class.java.name }
            intent != null
        }
        // create and then startCommand with flags 0 and start id 1 run the service through one
        // start, as Android would.
        push = Robolectric.buildService(PushService::class.java, intent).create().startCommand(0, 1)
        // Waiting for the connection means the DM sent later goes out while the stream is already
        // open.
        waitFor("the DM push stream") { DmPushClient.connected.value }
    }

    @Test
    fun aDmFromAShowsInBsThreadAndThePushRaisesBsUnreadCount() {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        AppSession.launchLoggedIn(compose, b)
        runPushService()
        AppSession.openTab(compose, "消息")
        // The empty list confirms the first load happened before any DM existed.
        waitFor("B's empty DM list") { shown("还没有私信") }

        // A sends over the API while B's screen is open, so only the push can bring the thread in.
        AppSession.post(a, "/api/dm/send", """{"to":"小白","text":"今晚见"}""")

        // The list was loaded once while empty; only the pushed "dm" event brings the thread in.
        waitFor("A's thread in B's list") { shown("今晚见") && shown("阿青") }
        waitFor("the unread badge on the 消息 tab") {
            // The bottom bar's badge has no semantics (NavigationBarItem clears its icon's); the drawer's
            // 消息 item shows the same count.
            compose.onAllNodes(hasText("私信 · 群聊") and hasText("1")).fetchSemanticsNodes().isNotEmpty()
        }

        compose.onNode(hasText("阿青")).tap()
        // The 语音通话 icon marks the open thread screen.
        waitFor("the thread with A") { described("语音通话") && shown("今晚见") }
    }

    @Test
    fun aGroupCreatedAndPostedInIsJoinedByNumberAndReadByASecondMember() {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        val scenario = AppSession.launchLoggedIn(compose, a)
        AppSession.openTab(compose, "消息")
        compose.onNode(hasText("群聊")).tap()
        compose.onNode(hasText("建群")).tap()
        compose.onNode(hasText("群名称") and hasSetTextAction()).performTextInput("夜谈")
        compose.onNode(hasText("创建")).tap()
        waitFor("the group in A's list") { shown("夜谈 (1)") }
        // The group's number is read from the store because B needs it to join; single() relies on
        // the one group just created.
        val no = server.stub.store.msg.groups.values.single().no
        compose.onNode(hasText("夜谈 (1)")).tap()
        waitFor("the group's thread") { described("成员") }
        // onNode with hasSetTextAction relies on the message box being the only text field in the
        // thread.
        compose.onNode(hasSetTextAction()).performTextInput("大家好")
        compose.onNode(hasText("发送")).tap()
        waitFor("the message in A's group thread") {
            // Excluding editable nodes keeps text still in the input box from satisfying the wait.
            compose.onAllNodes(hasText("大家好") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
        }

        AppSession.switchTo(compose, scenario, b)
        AppSession.openTab(compose, "消息")
        compose.onNode(hasText("群聊")).tap()
        waitFor("B's empty group list") { shown("还没有加入群聊") }
        compose.onNode(hasText("加群")).tap()
        compose.onNode(hasText("群号") and hasSetTextAction()).performTextInput(no)
        compose.onNode(hasText("查找")).tap()
        // "1 人" shows that only A is in the group before B joins.
        waitFor("the group found") { shown("夜谈 · 1 人") }
        compose.onNode(hasText("加入")).tap()
        // The list reloads after the dialog has closed, without leaving the tab.
        waitFor("the group in B's list") { shown("夜谈 (2)") }
        compose.onNode(hasText("夜谈 (2)")).tap()
        // B must see A's message, which was posted before B joined.
        waitFor("A's message in B's group thread") { shown("大家好") }
    }

    @Test
    fun aLikeOnAsPostShowsInAsMessageCentre() {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        // The post id is taken from the response's post object so that B can like that post.
        val pid = JSONObject(AppSession.post(a, "/api/space/post", """{"content":"今天的晚霞","topic":"daily"}""")).getJSONObject("post").getString("id")
        AppSession.post(b, "/api/space/like", """{"post_id":"$pid"}""")
        AppSession.launchLoggedIn(compose, a)
        AppSession.openTab(compose, "邂逅")
        // The message centre is reached from an icon on the 邂逅 tab.
        compose.onNode(hasContentDescription("消息中心")).tap()

        waitFor("the like's stack") { shown("小白 赞了你的帖子") }
        compose.onNode(hasText("小白 赞了你的帖子")).tap()
        // Tapping the stack must open the like together with the liked post's content.
        waitFor("the like with its post") { shown("今天的晚霞") }
    }
}
