/*
 * Runs the people area's jobs through the UI against a stub server, then checks both the screens
 * and the server's people store. Images are built in memory with ImageIO and written to the app's
 * cache so the app's picker or camera flow can pick them up. Camera capture is played out by hand:
 * the test takes the activity's pending camera request, writes bytes to the file that request
 * names under captured/, and returns RESULT_OK. Shares are checked by reading the chooser intent
 * that Robolectric records and the file it points at.
 */
package com.brarorex.quanshe.ui.friend

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.TestUser
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.isFriend
import stubs.server.people
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The people area's jobs: the encounter card, real-person verification, the invite page, friends, the album, dog tags. */
@RunWith(AppTestRunner::class)
class PeopleJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun aMemberWithoutACardIsPromptedAndTheWizardPublishesIt() {
        val me = AppSession.createUser("阿青")
        val png = File(AppSession.app.cacheDir, "cover.png")
        // A 32×32 PNG in the cache directory; AppSession.pick later hands this file to the app's
        // picker.
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png)
        AppSession.logInAs(me)
        AppSession.passFirstRunGates()
        // Clears the "profile_prompt" preferences before launch, so no value stored there by an
        // earlier run affects whether the prompt shows.
        AppSession.app.getSharedPreferences("profile_prompt", Context.MODE_PRIVATE).edit().clear().commit()
        val scenario = AppSession.launch()
        waitFor("the card prompt") { AppSession.shown(compose, "建立你的邂逅名片") }
        compose.onNodeWithText("开始填写").tap()

        // Finds each field by its hint text together with the set-text action, so labels elsewhere
        // on the page are never typed into.
        fun fill(hint: String, text: String) = compose.onNode(hasText(hint) and hasSetTextAction()).performTextInput(text)
        // Moves on one step and waits for that step's title, so each fill targets a page that is
        // already on screen.
        fun next(title: String) {
            compose.onNodeWithText("下一步").tap()
            waitFor(title) { AppSession.shown(compose, title) }
        }
        waitFor("the wizard") { AppSession.shown(compose, "先选一下你的定位") }
        compose.onNodeWithText("下位").tap()
        next("基本资料")
        // Birthday in the hint's own yyyy-MM-dd form, as "1995-03-02".
        fill("男 / 女 / 其他", "女"); fill("例如 2000-01-01", "1995-03-02"); fill("所在城市", "杭州")
        next("圈内档案")
        fill("想找的角色", "上位")
        next("兴趣和照片")
        fill("介绍一下自己", "喜欢安静")
        compose.onNodeWithText("上传照片").tap()
        AppSession.pick(scenario, png)
        waitFor("the photo uploaded") { AppSession.shown(compose, "已上传 1 张照片") }
        next("预览")
        // The button stays disabled until the last step's draft save has come back.
        waitFor("the publish button enabled") { compose.onAllNodes(hasText("发布") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("发布").tap()

        waitFor("the published card") { AppSession.shown(compose, "名片已发布") }
        // getValue throws when the member has no card, so this also checks that one was stored.
        val card = server.stub.store.people.onboard.getValue(me.account.id)
        assertEquals(true, card.published)
        assertEquals("喜欢安静", card.fields["about"])
    }

    @Test
    fun aSelfieAnIdAndAVideoTakenForRealPersonVerificationAreUploadedAndSubmitted() {
        val me = AppSession.createUser("阿青")
        shadowOf(AppSession.app).grantPermissions(Manifest.permission.CAMERA)
        val scenario = AppSession.openFromDrawer(compose, me, "真人认证")
        waitFor("the verification page") { AppSession.shown(compose, "拍照认证") }
        /** The camera app, once the app has asked: writes [bytes] where the app said and answers OK. */
        fun camera(bytes: ByteArray) = scenario.onActivity { a ->
            val asked = shadowOf(a).nextStartedActivityForResult
            // The app's output URI names the file; its last path segment is joined onto
            // cacheDir/captured, so a URI ending in "x.jpg" leads to captured/x.jpg.
            val out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            File(AppSession.app.cacheDir, "captured/${out.lastPathSegment}").writeBytes(bytes)
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null)
        }
        fun shoot(action: String, bytes: ByteArray) { compose.onNodeWithText(action).tap(); camera(bytes) }
        // Reads the member's verification entry for one type ("selfie", "idcard" or "video")
        // afresh on each call, or null while there is none.
        val verif = { type: String -> server.stub.store.people.verif[me.account.id]?.get(type) }

        // A 32×32 JPEG encoded into memory; its bytes are the photo every camera shot in this test
        // returns.
        val selfie = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        shoot("拍照认证", selfie.toByteArray())
        waitFor("the selfie under review") { AppSession.shown(compose, "审核中") }
        assertEquals("pending", verif("selfie")?.status)
        // The only stored file has the same byte count as the selfie, so the bytes went up
        // unaltered in length.
        assertEquals(selfie.size(), server.stub.store.files.values.single().bytes.size)

        // The ID: the front, then the app opens the camera again by itself for the back.
        shoot("拍摄证件正反面", selfie.toByteArray())
        // peek leaves the request in place, so camera() below can still take it with
        // nextStartedActivityForResult.
        waitFor("the camera asked for the back") {
            var asked = false
            scenario.onActivity { asked = shadowOf(it).peekNextStartedActivityForResult() != null }
            asked
        }
        camera(selfie.toByteArray())
        waitFor("the ID under review") { verif("idcard")?.status == "pending" }
        // Three files by now: the selfie and both sides of the ID.
        assertEquals(3, server.stub.store.files.size)

        // 4096 bytes counting 0 to 255 over and over; only the upload's arrival is checked, not
        // the contents.
        shoot("录制视频开始认证", ByteArray(4096) { it.toByte() })
        // The video alone goes straight to verified, while the selfie stays pending, which is the
        // badge line below.
        waitFor("the video verified") { verif("video")?.status == "verified" }
        waitFor("the badge lit, the selfie still under review") { AppSession.shown(compose, "已点亮 · 后台复核中") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theInvitePageShowsTheRuleAndSharesItsPoster() {
        val me = AppSession.createUser("阿青")
        // A member invited by me makes the invite page list one reward still waiting to be
        // activated.
        AppSession.createUser("小白", invitedBy = me)
        AppSession.openFromDrawer(compose, me, "邀请有礼")
        waitFor("the invite page") { AppSession.shown(compose, "奖励规则") }
        assertTrue(AppSession.shown(compose, "你 +50 星尘，TA +30 星尘", substring = true))
        assertTrue(AppSession.shown(compose, "待激活 · 完成后到账"))

        compose.onNodeWithText("生成邀请海报").tap()
        // The share starts through the application, so its shadow records the chooser; peek leaves
        // it there for the next line.
        waitFor("the share sheet") { shadowOf(AppSession.app).peekNextStartedActivity() != null }
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // is the poster's URI.
        val send = shadowOf(AppSession.app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.brarorex.quanshe.fileprovider", uri.authority)
        // The poster is always written as captured/invite_poster.jpg in the cache, which is what
        // the provider URI points to.
        val bytes = File(AppSession.app.cacheDir, "captured/invite_poster.jpg").readBytes()
        assertEquals(1080, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun aFriendRequestIsAcceptedOnTheFriendsPage() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        // The request goes by nick with a greeting, which is the text the friends page shows.
        AppSession.post(other, "/api/friend/add", """{"target":"阿青","type":"nick","msg":"认识一下"}""")
        AppSession.openFromDrawer(compose, me, "好友")

        waitFor("the request") { AppSession.shown(compose, "认识一下", true) && AppSession.shown(compose, "同意") }
        compose.onNodeWithText("同意").tap()
        waitFor("the friendship on the server") { server.stub.store.isFriend(me.account.id, other.account.id) }
        // Once the request is answered its accept button is gone from the page.
        waitFor("the request answered") { !AppSession.shown(compose, "同意") }
    }

    @Test
    fun aPhotoUploadedToMyAlbumIsListed() {
        val me = AppSession.createUser("阿青")
        val png = File(AppSession.app.cacheDir, "walk.png")
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png)
        val scenario = AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        // The profile may still be loading, so each poll scrolls again before checking for the
        // link.
        waitFor("the album link") { AppSession.scrollTo(compose, "相册 ›"); AppSession.shown(compose, "相册 ›") }
        compose.onNodeWithText("相册 ›").tap()
        waitFor("my album") { AppSession.shown(compose, "全部照片") }
        compose.onNode(hasContentDescription("上传")).performClick()
        AppSession.pick(scenario, png)

        // The server's album for me holds exactly one photo after the pick.
        waitFor("the photo in my album on the server") { server.stub.store.people.photos[me.account.id].orEmpty().size == 1 }
        waitFor("the album counting it") { AppSession.shown(compose, "1 张") }
    }

    /** 我的 → 狗牌空间 → 编辑狗牌. */
    private fun openMyDogTagEditor(me: TestUser) {
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        waitFor("the dog-tag link") { AppSession.scrollTo(compose, "狗牌空间"); AppSession.shown(compose, "狗牌空间") }
        compose.onNodeWithText("狗牌空间").tap()
        waitFor("my own space") { AppSession.shown(compose, "编辑狗牌") }
        compose.onNodeWithText("编辑狗牌").tap()
    }

    @Test
    fun aDogTagEditedFromMySpaceIsShownThere() {
        val me = AppSession.createUser("阿青")
        openMyDogTagEditor(me)

        waitFor("the questions") { AppSession.shown(compose, "代号（必填）") }
        // The first field takes the code as typed; the second is replaced in full, since the
        // call-name field may already hold text.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("青石")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("小青")
        compose.onNodeWithText("陪伴型").tap()
        // Several "保存" nodes can match, and the first one is the save used here.
        compose.onAllNodesWithText("保存")[0].tap()

        // Polled on "breed", the choice tapped last, and then the code typed first is checked once
        // the save has landed.
        waitFor("the tag on the server") { server.stub.store.people.dogtags[me.account.id]?.get("breed") == "陪伴型" }
        waitFor("my space under the new call name") { AppSession.shown(compose, "编辑狗牌") && AppSession.shown(compose, "小青") }
        assertEquals("青石", server.stub.store.people.dogtags[me.account.id]?.get("code"))
    }

    @Test
    fun aSavedAnswerToTheRealNameQuestionFillsItsFieldInTheEditor() {
        val me = AppSession.createUser("阿青")
        // A real-name answer saved over HTTP before the app opens, for the editor to load.
        AppSession.post(me, "/api/dogtag", """{"code":"青石","real":"王青"}""")
        openMyDogTagEditor(me)

        // The real-name question sits further down, so each poll scrolls to it before checking
        // that the saved name fills its field.
        waitFor("the saved real name") { AppSession.scrollTo(compose, "本名（可选）"); AppSession.shown(compose, "王青") }
    }
}
