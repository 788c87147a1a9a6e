/*
 * Drives the wallet, decor, settings and gift store screens, each opened from the drawer as a
 * logged-in member. Afterwards it checks the server's wallet and encounter stores,
 * SharedPreferences, Robolectric's latest toast and ThemeState. Balances such as coins and dust
 * are set or read directly on the seeded account object, and comparing them before and after shows
 * whether a flow changed them. The decor test closes its scenario and resets the in-memory decor
 * state, so the second open must rebuild it from storage.
 */
package com.brarorex.quanshe.ui.wallet

import android.content.Context
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import com.brarorex.quanshe.ui.decor.DecorStore
import com.brarorex.quanshe.ui.decor.DecorationPrefs
import com.brarorex.quanshe.ui.decor.DecorationState
import com.brarorex.quanshe.ui.decor.FRAME_INK
import com.brarorex.quanshe.ui.theme.ThemeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import stubs.server.encounter
import stubs.server.wallet

@RunWith(AppTestRunner::class)
class WalletJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun aRedeemCodeIsRefusedAndAMallOrderStaysUnpaid() {
        val me = AppSession.createUser("阿青")
        // Coins are set directly on the account the store holds, so the wallet shows 7 and any
        // change made by the flow would show here.
        me.account.coins = 7

        AppSession.openFromDrawer(compose, me, "钱包")
        waitFor("the wallet") { shown("兑换码充值获得") && shown("7") }
        compose.onNodeWithText("购买凭证").performClick()
        // A code the store does not know must be refused, leaving the balance at 7.
        compose.onNode(hasSetTextAction()).performTextInput("PAID-30")
        compose.onNodeWithText("立即兑换").performClick()

        waitFor("the refusal") { shown("兑换码无效或已使用") }
        assertEquals(7, me.account.coins)
        assertFalse(shown("兑换成功", substring = true))

        compose.onNodeWithText("光子仓").performClick()
        waitFor("the mall's items") { shown("锁链头像框") }
        // The first 支付宝 button belongs to the first listed item, and the order is expected for
        // frame_chain.
        compose.onAllNodes(hasText("支付宝")).onFirst().performClick()
        waitFor("the order on the server") { server.stub.store.wallet.orders.isNotEmpty() }
        val order = server.stub.store.wallet.orders.single()
        // The three fields are compared as one list so that a failure shows all of them together.
        assertEquals(listOf("frame_chain", "alipay", "unpaid"), listOf(order.itemId, order.channel, order.status))
        waitFor("the order's toast") { ShadowToast.getTextOfLatestToast() != null }
        // The toast names the stored order's id and an amount of 30.
        assertEquals("已生成订单 ${order.id}，金额30元，请到手机端支付宝完成支付", ShadowToast.getTextOfLatestToast())
        // An unpaid order must leave the coins untouched.
        assertEquals(7, me.account.coins)
    }

    @Test
    fun aPickedAvatarFrameIsStoredAndShownAfterRestart() {
        val me = AppSession.createUser("阿青")
        val scenario = AppSession.openFromDrawer(compose, me, "装扮")
        waitFor("the decor screen") { shown("墨环") }
        compose.onNodeWithText("墨环").tap()

        // decor maps an account id to a map whose "frame" key holds the chosen frame.
        waitFor("the frame saved on the server") { server.stub.store.wallet.decor[me.account.id]?.get("frame") == FRAME_INK }
        // The local store must hold the same frame as the server.
        assertEquals(FRAME_INK, DecorStore.read().frame)

        // A restart: the in-memory state is gone; the new activity reads what was stored.
        scenario.close()
        // Resetting to default DecorationPrefs clears the in-memory state, and the assert confirms
        // frame is "none" before the reopen.
        DecorStore.previewOnly(DecorationPrefs())
        assertEquals("none", DecorationState.prefs.frame)
        AppSession.openFromDrawer(compose, me, "装扮")
        waitFor("the decor screen again") { shown("墨环") }
        // The frame is back after the reopen, so it came from what was stored.
        assertEquals(FRAME_INK, DecorationState.prefs.frame)
    }

    @Test
    fun switchingToLightModeAndBack() {
        // Seeds night mode before launch; commit writes synchronously, so the app reads the value
        // on start.
        AppSession.app.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).edit().putBoolean("light_mode", false).commit()
        val me = AppSession.createUser("阿青")
        AppSession.openFromDrawer(compose, me, "设置")
        waitFor("the settings page") { shown("日间模式") }
        assertFalse(ThemeState.isLight)
        // The switch has no text of its own, so it is matched through its sibling label.
        val toggle = isToggleable() and hasAnySibling(hasText("日间模式"))

        compose.onNode(toggle).tap()
        waitFor("light mode") { ThemeState.isLight }
        val prefs = AppSession.app.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assert.
        assertTrue(prefs.getBoolean("light_mode", false))

        compose.onNode(toggle).tap()
        waitFor("night mode") { !ThemeState.isLight }
        assertFalse(prefs.getBoolean("light_mode", true))
    }

    @Test
    fun aGiftFromTheStoreReachesTheOtherMember() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        // The dust balance is captured before sending, so the cost can be checked afterwards.
        val dust = me.account.dust
        AppSession.openFromDrawer(compose, me, "礼物商城")
        waitFor("the store") { shown("咖啡") }
        compose.onNodeWithText("咖啡").tap()
        waitFor("the send sheet") { shown("送礼物") }
        compose.onNode(hasText("对方昵称或ID") and hasSetTextAction()).performTextInput("小白")
        // 咖啡 shows both in the store and in the sheet; onLast takes the last clickable one, which
        // is expected to be the sheet's.
        compose.onAllNodes(hasText("咖啡") and hasClickAction()).onLast().performClick()
        compose.onNodeWithText("送出").performClick()

        // The receiver's charm counts the gift.
        waitFor("the gift and the receiver's charm on the server") {
            // The gift must be stored as "coffee" for the receiver, with a charm entry of kind
            // "gift" worth 5.0.
            server.stub.store.wallet.gifts.any { it.to == other.account.id && it.giftId == "coffee" } &&
                server.stub.store.encounter.charm.any { it.to == other.account.id && it.kind == "gift" && it.amount == 5.0 }
        }
        // Sending the coffee costs exactly 5 dust.
        assertEquals(dust - 5, me.account.dust)
    }

    @Test
    fun aPasswordChangedInSettingsIsTheOneThatLogsIn() {
        val me = AppSession.createUser("阿青", pw = "secret12")
        AppSession.openFromDrawer(compose, me, "设置")
        waitFor("the settings page") { shown("修改密码") }
        compose.onNodeWithText("修改密码").tap()
        // The dialog's fields are taken in order: the current password first, then the new one.
        val fields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        fields[0].performTextInput("secret12")
        fields[1].performTextInput("newpass34")
        compose.onNodeWithText("确定").performClick()

        waitFor("the new password on the server") { server.stub.store.checkPassword(me.account, "newpass34") }
        // The old password must no longer pass the store's check.
        assertFalse(server.stub.store.checkPassword(me.account, "secret12"))
    }
}
