package com.brarorex.quanshe.ui.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
class LoginFlowTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = createEmptyComposeRule()

    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        AppSession.createUser("阿青", pw = "secret12")
        AppSession.launch()
        AppSession.waitForSplashGone(compose)
        compose.onNode(hasText("昵称或Gleipnir号") and hasSetTextAction()).performTextInput("阿青")
        compose.onNode(hasText("密码") and hasSetTextAction()).performTextInput("wrong-pw")
        compose.onNodeWithText("进入").tap()

        waitFor("the refusal") { shown("密码不对", substring = true) }
        assertTrue(shown("进入失败：密码不对"))
        assertFalse(AppSession.app.session.isLoggedIn())
        assertTrue(shown("进入"))
    }

    @Test
    fun loggingOutFromSettingsReturnsToTheLoginScreen() {
        val me = AppSession.createUser("阿青")
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        // The closed drawer also holds a 设置 row (with its subtitle); the profile page's link is meant.
        val profileSettings = hasText("设置") and hasClickAction() and !hasText("密码 · 隐私 · 关于", substring = true)
        waitFor("the profile page's 设置") { compose.onAllNodes(profileSettings).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(profileSettings).onFirst().tap()
        waitFor("the settings page") { shown("通知与公告") && compose.onAllNodes(hasText("退出登录")).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("退出登录").tap()

        waitFor("the login screen") { shown("进入") && shown("昵称或Gleipnir号") }
        assertFalse(AppSession.app.session.isLoggedIn())
        assertNull(server.stub.store.accountFor(AppSession.app.session.getToken()))
        assertFalse(shown("消息"))
    }
}
