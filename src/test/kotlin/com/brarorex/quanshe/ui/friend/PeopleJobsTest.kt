package com.brarorex.quanshe.ui.friend

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.isFriend
import stubs.server.people
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The people area's jobs: friends, the album, dog tags. */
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
        AppSession.openFromDrawer(compose, me, "好友")

        waitFor("the request") { AppSession.shown(compose, "认识一下", true) && AppSession.shown(compose, "同意") }
        compose.onNodeWithText("同意").tap()
        waitFor("the friendship on the server") { server.stub.store.isFriend(me.account.id, other.account.id) }
        waitFor("the request answered") { !AppSession.shown(compose, "同意") }
    }

    @Test
    fun aPhotoUploadedToMyAlbumIsListed() {
        val me = AppSession.createUser("阿青")
        val png = File(AppSession.app.cacheDir, "walk.png")
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png)
        val scenario = AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        waitFor("the album link") { AppSession.scrollTo(compose, "相册 ›"); AppSession.shown(compose, "相册 ›") }
        compose.onNodeWithText("相册 ›").tap()
        waitFor("my album") { AppSession.shown(compose, "全部照片") }
        compose.onNode(hasContentDescription("上传")).performClick()
        scenario.onActivity { a ->
            val asked = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }

        waitFor("the photo in my album on the server") { server.stub.store.people.photos[me.account.id].orEmpty().size == 1 }
        waitFor("the album counting it") { AppSession.shown(compose, "1 张") }
    }

    @Test
    fun aDogTagEditedFromMySpaceIsShownThere() {
        val me = AppSession.createUser("阿青")
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        waitFor("the dog-tag link") { AppSession.scrollTo(compose, "狗牌空间"); AppSession.shown(compose, "狗牌空间") }
        compose.onNodeWithText("狗牌空间").tap()
        waitFor("my own space") { AppSession.shown(compose, "编辑狗牌") }
        compose.onNodeWithText("编辑狗牌").tap()

        waitFor("the questions") { AppSession.shown(compose, "代号（必填）") }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("青石")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("小青")
        compose.onNodeWithText("陪伴型").tap()
        compose.onAllNodesWithText("保存")[0].tap()

        waitFor("the tag on the server") { server.stub.store.people.dogtags[me.account.id]?.get("breed") == "陪伴型" }
        waitFor("my space under the new call name") { AppSession.shown(compose, "编辑狗牌") && AppSession.shown(compose, "小青") }
        assertEquals("青石", server.stub.store.people.dogtags[me.account.id]?.get("code"))
    }
}
