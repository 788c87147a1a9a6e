/*
 * Drives the app's call and voice-room screens end to end under Robolectric, with a stub server
 * carrying the signalling over WebSockets. The signed-in member (B) runs in the compose session,
 * and every other member is a plain OkHttp WebSocket opened by socket(). The tests poll the JSON
 * frames each socket receives with waitFor, and they also read the server store's socket and room
 * maps. Most tests start from aRingsB, which registers both call sockets before A sends a call
 * frame, so B is left on the incoming-call screen. After each test every socket it opened is
 * cancelled and CallManager is reset.
 */
package com.brarorex.quanshe.ui.call

import android.Manifest
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.calls
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
class CallJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    /**
     * One client serves every socket a test opens; each socket is also recorded in sockets so
     * closeSockets can cancel it.
     */
    private val http = OkHttpClient()
    private val sockets = mutableListOf<WebSocket>()

    @Before fun grantMic() { shadowOf(AppSession.app).grantPermissions(Manifest.permission.RECORD_AUDIO) }
    /**
     * CallManager is reached as a single object rather than per test, so its call status would
     * otherwise carry into the next test.
     */
    @After fun closeSockets() {
        sockets.forEach { it.cancel() }
        CallManager.reset()
    }

    /**
     * Matches substrings by default, unlike the exact default in the other job tests, so partial
     * labels such as the incoming-call line match.
     */
    private fun shown(text: String, substring: Boolean = true) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    /** The other member's side: a plain WebSocket to [path] of the stand-in; every frame lands in the list. */
    private fun socket(path: String): Pair<WebSocket, List<JSONObject>> {
        // OkHttp calls onMessage on its own thread while waitFor reads on the test thread, hence a
        // concurrent list.
        val got = CopyOnWriteArrayList<JSONObject>()
        val ws = http.newWebSocket(
            Request.Builder().url(server.url.replace("http://", "ws://") + path).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { got.add(JSONObject(text)) }
            },
        )
        sockets += ws
        return ws to got
    }

    /**
     * B (小白) runs the app; A (阿青), over its own call socket, rings B, with an SDP offer when
     * [offer] (an offer that lands after B has hung up would ring B again). Returns A's socket and
     * what it got.
     */
    private fun aRingsB(offer: Boolean = true): Pair<WebSocket, List<JSONObject>> {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        AppSession.launchLoggedIn(compose, b)
        AppSession.openTab(compose, "消息")
        val calls = server.stub.store.calls
        // The call frame is only sent once both members show up in the store's callSockets map, so
        // the server has a socket to route it to.
        waitFor("B's call socket") { calls.callSockets[b.account.id].orEmpty().isNotEmpty() }
        val (ws, got) = socket("/ws/call?token=${a.token}")
        waitFor("A's call socket") { calls.callSockets[a.account.id].orEmpty().isNotEmpty() }

        ws.send("""{"to":"小白","type":"call","video":false}""")
        // The SDP body is a bare "v=0" line; only the frame's arrival matters to the incoming-call
        // screen.
        if (offer) ws.send(JSONObject().put("to", "小白").put("type", "offer").put("video", false).put("sdp", "v=0\r\n").toString())
        waitFor("B's incoming-call screen") { shown("邀请你语音通话") }
        return ws to got
    }

    @Test
    fun aCallsBBAcceptsBothConnectAndAHangsUp() {
        val (ws, got) = aRingsB()
        compose.onNode(hasContentDescription("接听")).tap()
        // On a timeout the server's crash-log breadcrumbs are appended to the message, and the
        // original error is kept as the cause.
        try {
            waitFor("B connected") { shown("通话中") && CallManager.state.value.status == CallStatus.CONNECTED }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}\n── call breadcrumbs ──\n" + server.stub.store.crashLog.joinToString("\n") { it.line }, e)
        }
        // The accept frame reaches A's socket with B's nick in "from", which confirms the app
        // answered over its own socket.
        waitFor("A told that B accepted") { got.any { it.optString("type") == "accept" && it.optString("from") == "小白" } }

        ws.send("""{"to":"小白","type":"hangup"}""")
        waitFor("B's call ended") { shown("通话已结束") }
        waitFor("B's call screen closed") { !shown("通话已结束") && !shown("通话中") }
        // The screen has closed but the status still reads ENDED; nothing resets it until
        // closeSockets.
        assertTrue(CallManager.state.value.status == CallStatus.ENDED)
    }

    @Test
    fun bRejectsAnIncomingCallAndTheCallerIsTold() {
        // Without the offer, tapping reject cannot be followed by a late offer that would ring B
        // again.
        val (_, got) = aRingsB(offer = false)
        compose.onNode(hasContentDescription("拒绝")).tap()

        waitFor("A told that B refused") { got.any { it.optString("type") == "reject" && it.optString("from") == "小白" } }
        waitFor("B's call screen closed") { !shown("邀请你语音通话") }
    }

    @Test
    fun bCallsAFromTheThreadOpenedInTheDmListAndARings() {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        // A's direct message creates the thread that B later opens from the message list.
        AppSession.post(a, "/api/dm/send", """{"to":"小白","text":"在吗"}""")
        // A's socket is open before B launches, so B's outgoing call frame has somewhere to land.
        val (ws, got) = socket("/ws/call?token=${a.token}")
        waitFor("A's call socket") { server.stub.store.calls.callSockets[a.account.id].orEmpty().isNotEmpty() }
        AppSession.launchLoggedIn(compose, b)
        AppSession.openTab(compose, "消息")
        waitFor("B's call socket") { server.stub.store.calls.callSockets[b.account.id].orEmpty().isNotEmpty() }
        waitFor("A's thread in B's list") { shown("在吗") }
        // Tapping A's name opens the thread, whose voice-call button starts the call.
        compose.onNode(hasText("阿青")).tap()
        compose.onNode(hasContentDescription("语音通话")).tap()

        // The thread names A by anon; the call frame carries that name as "to".
        waitFor("A rung by B") { got.any { it.optString("type") == "call" && it.optString("from") == "小白" } }
        // A's answers come from A's nick, not the anon B rang: the hangup still ends B's call.
        ws.send("""{"to":"小白","type":"accept"}""")
        waitFor("B connected") { shown("通话中") }
        ws.send("""{"to":"小白","type":"hangup"}""")
        waitFor("B's call ended") { shown("通话已结束") }
    }

    @Test
    fun aThirdMemberRingingDuringACallNeitherTakesItOverNorEndsIt() {
        // B accepts A's call first; the third member's frames then arrive while the call is
        // connected.
        aRingsB()
        compose.onNode(hasContentDescription("接听")).tap()
        waitFor("B connected") { CallManager.state.value.status == CallStatus.CONNECTED }
        val c = AppSession.createUser("阿紫")
        val (ws, _) = socket("/ws/call?token=${c.token}")
        waitFor("C's call socket") { server.stub.store.calls.callSockets[c.account.id].orEmpty().isNotEmpty() }

        // C sends a call and, straight after, a hangup aimed at B, both of which B must ignore
        // while busy with A.
        ws.send("""{"to":"小白","type":"call","video":false}""")
        ws.send("""{"to":"小白","type":"hangup"}""")
        // waitFor serves as a plain pause here: the condition turns true once 1500 ms have passed,
        // which gives C's frames time to be handled.
        val handled = System.currentTimeMillis() + 1500
        waitFor("C's frames handled") { System.currentTimeMillis() > handled }
        assertEquals(CallStatus.CONNECTED, CallManager.state.value.status)
        // The peer is still A's nick, so C's call did not replace the current one.
        assertEquals("阿青", CallManager.state.value.peer)
        assertTrue(shown("通话中"))
    }

    @Test
    fun twoMembersInAGroupRoomSeeEachOther() {
        val a = AppSession.createUser("阿青")
        val b = AppSession.createUser("小白", invitedBy = a)
        // A creates a voice group with B listed as a member, and the gid from the response keys
        // the room in the store.
        val gid = JSONObject(AppSession.post(a, "/api/me/group/create", """{"name":"夜谈","kind":"voice","members":["小白"]}""")).getString("gid")
        // B accepts the invite over HTTP, so the group shows two members, which the "夜谈 (2)" label
        // checks.
        AppSession.post(b, "/api/me/group/invite/handle", """{"gid":"$gid","accept":true}""")
        AppSession.launchLoggedIn(compose, b)

        AppSession.openTab(compose, "消息")
        compose.onNode(hasText("群聊")).tap()
        waitFor("the group in B's list") { shown("夜谈 (2)") }
        compose.onNode(hasText("夜谈", substring = true)).tap()
        compose.onNode(hasContentDescription("语音房")).tap()
        waitFor("the room screen") { shown("麦克风进入") }
        compose.onNode(hasText("麦克风进入")).tap()
        // A lambda, because the room entry only appears in the store once someone joins, so each
        // poll reads the map again.
        val room = { server.stub.store.calls.rooms[gid] }
        waitFor("B's room socket") { room()?.sockets?.containsKey(b.account.id) == true }

        // A joins the same room as a raw socket, and the server's roster frame to A lists the
        // nicks already inside.
        val (_, got) = socket("/ws/room?token=${a.token}&gid=$gid")
        waitFor("A's roster naming B") {
            got.any { it.optString("type") == "roster" && it.getJSONArray("nicks").toString().contains("小白") }
        }
        // B's screen counts one other person in the room and shows A's nick.
        waitFor("A on B's room screen") { shown("房内其他人 · 1") && shown("阿青") }
    }
}
