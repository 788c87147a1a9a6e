/*
 * Drives the login screen end to end through Compose semantics, covering registration with an
 * invite code, a refused password, an invite-code login that forces a password to be set, and
 * logging out from settings. Each test seeds accounts through AppSession or server.stub.store,
 * launches the app, waits for the splash to leave, then acts on nodes found by their visible text.
 * It then checks both what is on screen and what the server's store recorded. Every wait goes
 * through waitFor with a 10_000 limit, so a condition that never holds fails the test instead of
 * hanging it.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
class LoginFlowTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    /**
     * Both helpers bind this class's compose rule, so test bodies pass only the text or the
     * condition and a label for failures.
     */
    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun registeringWithAnInviteCodeLeadsPastTheGatesIntoTheApp() {
        val founder = AppSession.createUser("阿青")
        // A blank 64×64 RGB PNG is written into the app's cache dir, so the picker step has a real
        // file to hand back.
        val png = File(AppSession.app.cacheDir, "me.png")
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png)
        // The scenario is kept because AppSession.pick needs it to deliver the picked file to the
        // running activity.
        val scenario = AppSession.launch()
        AppSession.waitForSplashGone(compose)
        compose.onNodeWithText("注册").tap()

        // The avatar comes back from the system photo picker that the app asked for.
        compose.onNodeWithText("上传头像").tap()
        AppSession.pick(scenario, png)
        // Waits on both the screen and the store, because the upload button vanishing alone would
        // not prove that the file reached the server.
        waitFor("the avatar upload") { !shown("上传头像") && server.stub.store.files.isNotEmpty() }
        compose.onNode(hasText("邀请码") and hasSetTextAction()).performTextInput(founder.account.inviteCode)
        compose.onNode(hasText("昵称（2-16 字）") and hasSetTextAction()).performTextInput("小白")
        compose.onNode(hasText("密码（6-32 位）") and hasSetTextAction()).performTextInput("secret12")
        compose.onNodeWithText("出生日期（须满 18 岁）").tap()
        // The date field opens a picker dialog, and switching it to text input lets the date be
        // typed rather than picked from a calendar.
        compose.onNode(hasContentDescription("Switch to text input mode")).performClick()
        // Limiting the match to nodes under a dialog keeps the typing off the form's own text
        // fields behind it; "05011990" is typed as month, day, year and is expected to show as
        // 1990-05-01.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("05011990")
        compose.onNodeWithText("确定").performClick()
        waitFor("the birth date") { shown("1990-05-01") }
        compose.onNodeWithText("女").tap()
        // onNode needs exactly one match, so this relies on the form holding a single toggleable
        // node.
        compose.onNode(isToggleable()).tap()
        compose.onNodeWithText("注册并进入").tap()

        // The checks run only after the first-run gates are answered, so they see the app past
        // registration.
        AppSession.answerFirstRunGates(compose)
        val me = server.stub.store.accountByNick("小白")
        assertNotNull(me)
        // invitedBy must point at the founder whose invite code was typed into the form.
        assertEquals(founder.account.id, me!!.invitedBy)
        // The token the app stored must map back to the new account on the server, which shows the
        // app is signed in as that account.
        assertEquals(me, server.stub.store.accountFor(AppSession.app.session.getToken()))
        // Every tab label showing means the main screen is up.
        assertTrue(AppSession.TAB_LABELS.all { shown(it) })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        // The account gets a known password, so the typed "wrong-pw" is certain to differ from it.
        AppSession.createUser("阿青", pw = "secret12")
        AppSession.launch()
        AppSession.waitForSplashGone(compose)
        compose.onNode(hasText("昵称或Gleipnir号") and hasSetTextAction()).performTextInput("阿青")
        compose.onNode(hasText("密码") and hasSetTextAction()).performTextInput("wrong-pw")
        compose.onNodeWithText("进入").tap()

        // Waits on a substring first, then asserts the exact full text with its prefix.
        waitFor("the refusal") { shown("密码不对", substring = true) }
        assertTrue(shown("进入失败：密码不对"))
        assertFalse(AppSession.app.session.isLoggedIn())
        // The enter button still showing means the app stayed on the login screen.
        assertTrue(shown("进入"))
    }

    @Test
    fun aCodeLoginKeepsAskingForAPasswordUntilOneOfSixCharactersIsGiven() {
        val founder = AppSession.createUser("阿青")
        // The second account is made directly in the store, invited by the founder; later the test
        // waits for its hasPw to become true.
        val old = server.stub.store.createAccount("小白", founder.account.inviteCode, founder.account.id)
        AppSession.launch()
        AppSession.waitForSplashGone(compose)
        compose.onNode(hasText("昵称或Gleipnir号") and hasSetTextAction()).performTextInput("小白")
        compose.onNodeWithText("用邀请码进").tap()
        compose.onNode(hasText("邀请码") and hasSetTextAction()).performTextInput(founder.account.inviteCode)
        compose.onNodeWithText("进入").tap()
        waitFor("the set-password dialog") { shown("设置登录密码") }

        // The matcher is kept so that both attempts type into the same field.
        val newPw = hasText("新密码（6-32 位）") and hasSetTextAction()
        // Five characters is one below the 6 in the field's 6-32 label, so saving must be refused
        // and the dialog must stay open.
        compose.onNode(newPw).performTextInput("12345")
        compose.onNodeWithText("保存").tap()
        waitFor("the dialog still asking") { shown("设置登录密码") && shown("密码要 6-32 位") }
        // Typing "6" after the five characters already there is expected to give "123456", exactly
        // six characters.
        compose.onNode(newPw).performTextInput("6")
        compose.onNodeWithText("保存").tap()
        // old is the object the store holds, so reading its hasPw sees the change the app made
        // through the server.
        waitFor("the password set") { old.hasPw && !shown("设置登录密码") }
        assertTrue(AppSession.app.session.isLoggedIn())
    }

    @Test
    fun loggingOutFromSettingsReturnsToTheLoginScreen() {
        val me = AppSession.createUser("阿青")
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        // The closed drawer also holds a 设置 row (with its subtitle); the profile page's link is meant.
        val profileSettings = hasText("设置") and hasClickAction() and !hasText("密码 · 隐私 · 关于", substring = true)
        // onAllNodes is used for the wait because onNode would throw while zero or several nodes
        // match.
        waitFor("the profile page's 设置") { compose.onAllNodes(profileSettings).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(profileSettings).onFirst().tap()
        // Requiring exactly one 退出登录 node makes the following onNodeWithText tap unambiguous.
        waitFor("the settings page") { shown("通知与公告") && compose.onAllNodes(hasText("退出登录")).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("退出登录").tap()

        waitFor("the login screen") { shown("进入") && shown("昵称或Gleipnir号") }
        assertFalse(AppSession.app.session.isLoggedIn())
        // After logout, whatever token the session now holds must map to no account on the server.
        assertNull(server.stub.store.accountFor(AppSession.app.session.getToken()))
        // The 消息 tab label gone shows that the main screen is no longer displayed.
        assertFalse(shown("消息"))
    }
}
