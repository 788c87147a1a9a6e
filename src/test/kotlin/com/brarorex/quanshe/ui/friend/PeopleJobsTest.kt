package com.brarorex.quanshe.ui.friend

import androidx.compose.ui.test.onNodeWithText
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.isFriend

/** The people area's jobs: friends. */
@RunWith(AppTestRunner::class)
class PeopleJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun aFriendRequestIsAcceptedOnTheFriendsPage() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        AppSession.post(other, "/api/friend/add", """{"target":"阿青","type":"nick","msg":"认识一下"}""")
        AppSession.launchLoggedIn(compose, me)
        AppSession.openFromDrawer(compose, "好友")

        waitFor("the request") { AppSession.shown(compose, "认识一下", true) && AppSession.shown(compose, "同意") }
        compose.onNodeWithText("同意").tap()
        waitFor("the friendship on the server") { server.stub.store.isFriend(me.account.id, other.account.id) }
        waitFor("the request answered") { !AppSession.shown(compose, "同意") }
    }
}
