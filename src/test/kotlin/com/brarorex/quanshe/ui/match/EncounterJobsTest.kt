/*
 * Exercises the encounter features through the UI: likes and matches, the charm board, the
 * treehole, and seek cards. Each test creates members with AppSession and usually performs the
 * other member's side as raw JSON posts to the API. It then drives the logged-in member's screens
 * and waits until the expected text appears. Checks also read server.stub.store.encounter
 * directly, so a screen that shows a result the server never recorded still fails.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.encounter
import stubs.server.recordGift
import java.time.LocalDate

@RunWith(AppTestRunner::class)
class EncounterJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun twoMembersWhoLikeEachOtherBothSeeTheMatch() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        // The other member likes me first through the API, with a note that should appear quoted
        // on my liked-me tab.
        AppSession.post(other, "/api/match/like", """{"to":"${me.nick}","note":"你好呀"}""")

        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "邂逅")
        // The tab label carries the count, so "(1)" shows that exactly one incoming like was
        // loaded.
        waitFor("the liked-me tab with one") { shown("喜欢我的 (1)") }
        compose.onNodeWithText("喜欢我的 (1)").tap()
        waitFor("the like from 小白") { shown("「你好呀」") && shown("反向关注") }
        // Liking back turns the one-way like into a mutual one.
        compose.onNodeWithText("反向关注").tap()

        waitFor("the match tab with one") { shown("匹配 (1)") }
        compose.onNodeWithText("匹配 (1)").tap()
        // The match row is expected to show the other member's anon name.
        waitFor("the mutual row") { shown("互相喜欢") && shown(other.account.anon) }
        // Checks the other side too: the other member's mutual list from the API must name me by
        // nick.
        assertTrue(AppSession.get(other, "/api/match/mutual").contains("\"nick\":\"阿青\""))
    }

    @Test
    fun skippingALikeOnTheLikedMeTabPassesWithoutLikingBack() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        AppSession.post(other, "/api/match/like", """{"to":"${me.nick}"}""")

        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "邂逅")
        waitFor("the liked-me tab with one") { shown("喜欢我的 (1)") }
        compose.onNodeWithText("喜欢我的 (1)").tap()
        waitFor("the like from 小白") { shown("跳过") }
        compose.onNodeWithText("跳过").tap()

        // passes maps a member's id to a pair whose second part holds the ids they passed on; the
        // wait reads this live from the store.
        val passes = server.stub.store.encounter.passes
        waitFor("the pass") { passes[me.account.id]?.second?.contains(other.account.id) == true }
        // Skipping must leave no like from me anywhere in the store.
        assertTrue(server.stub.store.encounter.likes.none { it.from == me.account.id })
    }

    @Test
    fun theCharmBoardOrdersMembersByWhatTheServerCounted() {
        val me = AppSession.createUser("阿青")
        val gifted = AppSession.createUser("小白", invitedBy = me)
        val liked = AppSession.createUser("小红", invitedBy = me)
        val fan = AppSession.createUser("小蓝", invitedBy = me)
        // 小红: two likes (2 points each) = 4; 小白: a gift worth 6 = 6.
        AppSession.post(fan, "/api/match/like", """{"to":"小红"}""")
        AppSession.post(gifted, "/api/match/like", """{"to":"小红"}""")
        // Records a gift of 6 from fan to gifted, which is gifted's whole score.
        server.stub.store.recordGift(fan.account, gifted.account, 6)
        // Today's likes are used up, so the quota bar links to the board.
        server.stub.store.encounter.likesUsed[me.account.id] = LocalDate.now() to 10

        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "邂逅")
        waitFor("the rank link") { shown("去提提魅力值 ›") }
        compose.onNodeWithText("去提提魅力值 ›").tap()
        // Board rows are named by anon names, so the expected order is gifted (6) first and liked
        // (4) second.
        val first = gifted.account.anon
        val second = liked.account.anon
        waitFor("my standing") { shown("再得 5 点追上 $second") }
        // The board sits in a scrollable container that also holds 我的魅力; scrolling to the footer
        // that counts the listed members brings both rows into the tree.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("我的魅力")))
            .performScrollToNode(hasText("共 2 人上榜", substring = true))
        waitFor("both rows on the board") { shown(first) && shown(second) }
        // top reads the root-relative top edge of the first node with that text, so a smaller
        // value means higher on screen.
        fun top(t: String) = compose.onAllNodes(hasText(t))[0].fetchSemanticsNode().boundsInRoot.top
        assertTrue("$first (6) above $second (4)", top(first) < top(second))
        // The scores shown are the raw counts 6 and 4 from the seeded gift and likes.
        assertTrue(shown("6") && shown("4"))
    }

    @Test
    fun aTreeholePostShowsToAnotherMemberWithoutItsAuthor() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        // The returned scenario is kept for the later switch to the other member.
        val scenario = AppSession.openFromDrawer(compose, me, "匿名树洞")
        waitFor("the empty treehole") { shown("树洞还是空的。第一句话由你来说。") }
        compose.onNodeWithText("写一句").tap()
        compose.onNode(hasText("写一句") and hasSetTextAction()).performTextInput("今晚睡不着")
        compose.onNodeWithText("发送").tap()
        waitFor("my post with its delete link") { shown("今晚睡不着") && shown("删掉") }

        AppSession.switchTo(compose, scenario, other)
        // This overload takes no user and opens the drawer entry in the session switched to above.
        AppSession.openFromDrawer(compose, "匿名树洞")
        waitFor("the post for 小白") { shown("今晚睡不着") }
        assertTrue(shown("匿名"))
        // Neither the screen nor the API list may carry the author's nick, and the delete link is
        // for the author only.
        assertFalse(shown("阿青", substring = true))
        assertFalse(shown("删掉"))
        assertFalse(AppSession.get(other, "/api/treehole/list").contains("阿青"))
    }

    @Test
    fun aSeekCardTakesAnotherMembersApplication() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        AppSession.openFromDrawer(compose, me, "寻缘大厅")
        // "全部 0" confirms the hall starts with no cards.
        waitFor("the empty hall") { shown("＋ 挂牌") && shown("全部 0") }
        compose.onNodeWithText("＋ 挂牌").tap()
        compose.onNode(hasText("你想找一段什么样的关系（必填 · 120 字）") and hasSetTextAction()).performTextInput("想找一位温柔的主")
        compose.onNode(hasText("你的底线（必填 · 会红字展示在牌面）") and hasSetTextAction()).performTextInput("不公开照片")
        compose.onNodeWithText("挂出这张牌").tap()
        waitFor("my card in the hall") { shown("想找一位温柔的主") && shown("底线：不公开照片") && shown("查看应征") }

        // single() throws unless exactly one card was stored.
        val card = server.stub.store.encounter.seeks.single()
        // No type option was tapped in the form, yet the stored type is expected to be "dom".
        assertEquals("dom", card.type)
        // The other member applies over the API, using the stored card's id.
        AppSession.post(other, "/api/seek/apply", """{"card_id":"${card.id}","say":"我在同城，想认识你"}""")

        compose.onAllNodes(hasText("查看应征"))[0].tap()
        // The dialog must show the count, the message and the applicant's nick.
        waitFor("the application in my card's dialog") { shown("收到 1 封应征") && shown("我在同城，想认识你") && shown("小白") }
    }
}
