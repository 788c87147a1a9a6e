package com.brarorex.quanshe.ui.bounty

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.TestUser
import com.brarorex.quanshe.testing.tap
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.contract
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The Contract area's jobs: bonds, the bounty hall, the daily sign-in. */
@RunWith(AppTestRunner::class)
class BountyJobsTest {
    @get:Rule val server = StubServerRule()
    /**
     * Closes the activities this test launched at its end, then idles the main looper once more.
     */
    @get:Rule val compose = AppSession.composeRule()

    /**
     * A getter, so every read reaches the current test's server rather than one captured earlier.
     */
    private val store get() = server.stub.store

    /**
     * Each check idles the app first; a timeout fails with the screen's text, which helps show
     * why.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)
    private fun waitForText(text: String) = AppSession.waitForText(compose, text)

    /** [user] acting through the stand-in over HTTP; fails unless the reply is 200. */
    private fun post(user: TestUser, path: String, body: Map<String, Any?>): Map<*, *> =
        Gson().fromJson(AppSession.post(user, path, Gson().toJson(body)), Map::class.java)

    @Test
    fun bondProposedByAnotherMemberIsAcceptedOnTheContractTab() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        // Proposed before launch, so the contract tab sees the pending bond on its first load.
        post(other, "/api/bond/propose", mapOf("anon" to me.account.anon, "role" to "dom"))
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "契约")

        waitForText("有人向你递来了锁链")
        compose.onNodeWithText("应 下").tap()
        // singleOrNull stays null while no bond exists, and also if more than one does, so the
        // wait only ends on exactly one active bond.
        waitFor("the bond to take effect") { store.contract.bonds.singleOrNull()?.active == true }
        // The card may show either wording, so both are accepted.
        waitFor("the bond card") { AppSession.shown(compose, "已系上", true) || AppSession.shown(compose, "今天系上", true) }
    }

    /** In the app: 契约 → 大厅 → 代写一封情书, taken (揭榜立诺 → 立 誓) until the way to deliver shows. */
    private fun takeTheLoveLetterFromTheHall(me: TestUser) {
        AppSession.openTab(compose, "契约")
        compose.onNodeWithText("大厅").tap()
        waitFor("the bounty in the hall") { AppSession.scrollTo(compose, "代写一封情书"); AppSession.shown(compose, "代写一封情书") }
        compose.onNodeWithText("代写一封情书").tap()
        waitFor("the take button") { AppSession.scrollTo(compose, "揭榜立诺"); AppSession.shown(compose, "揭榜立诺") }
        compose.onNodeWithText("揭榜立诺").tap()
        compose.onNodeWithText("立 誓").tap()

        // single() fails unless exactly one bounty exists; each caller publishes just one.
        val bounty = store.contract.bounties.values.single()
        // Reads the store's bounty on every check, so it passes once the server records the take
        // for this member.
        waitFor("the bounty taken by me") { bounty.status == "taken" && bounty.taker == me.account.id }
        waitFor("the way to deliver") { AppSession.scrollTo(compose, "前往交接台 · 递交信物"); AppSession.shown(compose, "前往交接台 · 递交信物") }
    }

    @Test
    fun aBountyTakenFromTheHallAndDeliveredIsAcceptedAndPaysTheTaker() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        post(other, "/api/bounty/publish", mapOf("title" to "代写一封情书", "detail" to "三百字", "amount" to 20))
        // Captured before the app runs, as the baseline for the payout check.
        val coins = me.account.coins
        val scenario = AppSession.launchLoggedIn(compose, me)
        takeTheLoveLetterFromTheHall(me)
        val bounty = store.contract.bounties.values.single()
        compose.onNodeWithText("前往交接台 · 递交信物").tap()
        waitForText("录入信物文字（说明/链接等）")
        compose.onNode(hasText("录入信物文字（说明/链接等）") and hasSetTextAction()).performTextInput("信已写好")
        compose.onNodeWithText("递 交 信 物").tap()
        // The delivery is checked on the server, not on screen, before switching users.
        waitFor("the delivery on the server") { bounty.status == "delivered" }
        assertEquals("信已写好", bounty.deliveries.single().text)

        // Closes the taker's activity and relaunches as the publisher, who must accept the
        // delivery.
        AppSession.switchTo(compose, scenario, other)
        AppSession.openTab(compose, "契约")
        compose.onNodeWithText("我的任务").tap()
        waitFor("my published bounty") { AppSession.shown(compose, "代写一封情书") }
        compose.onNodeWithText("代写一封情书").tap()
        waitFor("the accept button") { AppSession.scrollTo(compose, "验收通过 · 划转", true); AppSession.shown(compose, "验收通过 · 划转", true) }
        compose.onNodeWithText("验收通过 · 划转", substring = true).tap()
        compose.onNodeWithText("验 收").tap()

        waitFor("the bounty settled") { bounty.status == "done" }
        assertTrue(bounty.paidOut > 0)
        // The taker's coins grow by exactly paidOut, e.g. a baseline of 100 and a payout of 18
        // must end at 118.
        assertEquals(coins + bounty.paidOut, me.account.coins)
    }

    @Test
    fun theDeliveryDeskOfABountyPastItsDeadlineCanBeLeft() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        post(other, "/api/bounty/publish", mapOf("title" to "代写一封情书", "detail" to "三百字", "amount" to 20))
        AppSession.launchLoggedIn(compose, me)
        takeTheLoveLetterFromTheHall(me)
        // The deadline is in seconds, a minute ago, and is set only after the take, so the take
        // itself ran before the deadline.
        store.contract.bounties.values.single().deliverDeadline = System.currentTimeMillis() / 1000 - 60
        compose.onNodeWithText("前往交接台 · 递交信物").tap()

        waitForText("递交期限已过")
        compose.onNode(AppSession.inDialog("返回", "递交期限已过")).tap()
        waitFor("the delivery desk left") { !AppSession.shown(compose, "递交期限已过") && !AppSession.shown(compose, "录入信物文字（说明/链接等）") }
    }

    @Test
    fun signingInOnTheDailyPageAddsStardustOncePerDay() {
        val me = AppSession.createUser("阿青")
        val before = me.account.dust
        // Launches logged in and opens the drawer's 每日 row in one call.
        AppSession.openFromDrawer(compose, me, "每日")
        waitForText("签到 +")
        compose.onNodeWithText("签到 +", substring = true).tap()

        waitForText("今日已签到")
        assertTrue(me.account.dust > before)
        // A second sign-in over HTTP on the same day must be refused with already = true.
        val again = post(me, "/api/sign", emptyMap())
        assertEquals(true, again["already"])
    }

    @Test
    fun aBountyPublishedFromTheContractTabHoldsItsEscrow() {
        val me = AppSession.createUser("阿青")
        val coins = me.account.coins
        val scenario = AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "契约")
        compose.onNodeWithText("发布").tap()
        compose.onNode(hasText("一句话说清要做什么（30 字内）") and hasSetTextAction()).performTextInput("帮我遛狗一周")
        compose.onNode(hasText("要求与验收标准（越具体，仲裁越省心）") and hasSetTextAction()).performTextInput("每天两次")
        // The escrow amount is typed as text; 30 is what the later checks expect to leave the
        // account.
        compose.onNode(hasText("发布即冻结托管") and hasSetTextAction()).performTextInput("30")
        // A picture attached behind an unlock price of 10.
        val png = File(AppSession.app.cacheDir, "dog.png").apply { ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", this) }
        // The tile and the chip may lie outside the small test screen: they are clicked by their action.
        compose.onNodeWithText("+ 图/视频").performSemanticsAction(SemanticsActions.OnClick)
        AppSession.pick(scenario, png)
        // The unlock-price chip appears only after the picked image has been received.
        waitForText("10 币")
        compose.onNodeWithText("10 币").performSemanticsAction(SemanticsActions.OnClick)
        AppSession.scrollTo(compose, "烙 印 生 效")
        compose.onNodeWithText("烙 印 生 效").tap()

        // Waits for the bounty with both title and escrow set, since the publish goes through the
        // server asynchronously.
        waitFor("the bounty in escrow") { store.contract.bounties.values.any { it.title == "帮我遛狗一周" && it.escrow == 30 } }
        // The escrow is taken from the publisher's coins at publish time.
        assertEquals(coins - 30, me.account.coins)
        val bounty = store.contract.bounties.values.single { it.title == "帮我遛狗一周" }
        assertEquals(10, bounty.mediaPrice)
        // payMedia holds the attached picture's entry with kind "image".
        assertEquals(listOf("image"), bounty.payMedia.map { it["kind"] })
    }
}
