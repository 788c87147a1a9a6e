package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import org.robolectric.annotation.Config
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.brarorex.quanshe.MainActivity
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.TestUser
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.posts

/** On a phone-sized screen: the welcome guide needs more than Robolectric's default. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlazaJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    /** HomeFeedState is a process-wide object: each test starts from an empty feed, as a new process does. */
    @Before
    fun freshFeedState() {
        HomeFeedState.posts.value = emptyList()
        HomeFeedState.loadedOnce.value = false
        HomeFeedState.dirty.value = false
        HomeFeedState.deadIds.value = emptySet()
        HomeFeedState.topic.value = ""
        HomeFeedState.topics.value = emptyList()
        HomeFeedState.me.value = null
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /** A member's POST to the stand-in with its token; returns the answer's body. */
    private fun post(user: TestUser, path: String, json: String): String = AppSession.post(user, path, json)

    /** [author] publishes a text post over HTTP; [reader] opens the app past the plaza's own guide and opens it. */
    private fun openOthersPost(text: String): Pair<TestUser, String> {
        val reader = AppSession.createUser("阿青")
        val author = AppSession.createUser("小白", invitedBy = reader)
        post(author, "/api/space/post", """{"content":"$text","topic":"daily"}""")
        val pid = server.stub.store.posts.posts.values.single().id
        AppSession.app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("done", true).commit()
        scenario = AppSession.launchLoggedIn(compose, reader)
        try {
            waitFor("the post in the plaza") { shown(text) }
        } catch (e: AssertionError) {
            throw AssertionError("feed state: posts=${HomeFeedState.posts.value.map { it.id }} dead=${HomeFeedState.deadIds.value} loaded=${HomeFeedState.loadedOnce.value} server=${server.stub.store.posts.posts.keys}", e)
        }
        compose.onNodeWithText(text).tap()
        waitFor("the post's detail") { shown("详情") && shown("还没有评论，来说第一句") }
        return reader to pid
    }

    @Test
    fun anOpenedPostTakesACommentAndALike() {
        val (me, pid) = openOthersPost("下雨天适合读书")
        val p = server.stub.store.posts.posts.getValue(pid)
        compose.onNode(hasText("说点什么…") and hasSetTextAction()).performTextInput("同意")
        compose.onNodeWithText("发送").tap()
        waitFor("the comment under the post") { shown("同意") && !shown("还没有评论，来说第一句") }
        assertEquals(listOf("同意"), p.comments.map { it.text })

        // The like row shows the count: 0 before, 1 after the tap.
        compose.onNode(hasText("0") and hasClickAction()).tap()
        waitFor("the like count") { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        waitFor("the like on the server") { me.account.id in p.likes }
        assertEquals(1, p.likes.size)
    }

    @Test
    fun aNewMemberPublishesFromTheWelcomeGuideAndFindsThePostInHistory() {
        val me = AppSession.createUser("阿青")
        AppSession.logInAs(me)
        AppSession.passFirstRunGates()
        // A new member: the plaza's welcome guide has not been seen.
        AppSession.app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().clear().commit()
        scenario = AppSession.launch()
        AppSession.waitForMainScaffold(compose)
        waitFor("the welcome guide") { shown("欢迎进来") }
        repeat(2) { compose.onNodeWithText("下一步").tap() }
        compose.onNodeWithText("去发帖").tap()

        waitFor("the composer's topics") { shown("#日常") }
        compose.onNode(hasSetTextAction()).performTextInput("第一次发帖")
        compose.onNodeWithText("#日常").tap()
        compose.onNodeWithText("发布").tap()
        waitFor("the post on the server") { server.stub.store.posts.posts.values.any { it.author == me.account.id } }
        assertEquals("daily", server.stub.store.posts.posts.values.single().topic)

        waitFor("my post in the plaza") { shown("第一次发帖") }
        compose.onNodeWithText("第一次发帖").tap()
        waitFor("the post's detail") { shown("详情") }
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppSession.openFromDrawer(compose, "观看历史")
        waitFor("the post in my history") { shown("最近看过的 1 条") && shown("第一次发帖", substring = true) }
    }
}
